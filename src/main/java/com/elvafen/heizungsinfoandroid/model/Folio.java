package com.elvafen.heizungsinfoandroid.model;

import android.net.Uri;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.foliomodel.SupportedOrientations;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioReaderException;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioXmlReader;
import com.elvafen.heizungsinfoandroid.persistence.PersistenceManager;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A folio of the library or one opened from a folder. Its row holds what the library shows and
 * the reading position; the rest is read from its Folio.xml.
 */
@DatabaseTable(tableName = "folio")
public class Folio extends ContentImpl {

    @DatabaseField(columnName = "title")
    private String _title;

    // A Uri: a folio opened from a folder may be named by any scheme the resolver opens.
    @DatabaseField(columnName = "localRoot")
    private String _localRoot;

    @DatabaseField(columnName = "scrollPosition")
    private int _scrollFocusIndex = ScrollPosition.BEGINNING.getFocusIndex();

    // From Folio.xml; null until it has been read (or found missing).
    private List<Article> _articles;
    private Map<String, FolioPart> _partsMap;
    private boolean _rightBinding;
    private SupportedOrientations _orientations = SupportedOrientations.NONE;

    public static Dao<Folio, String> getDao() throws SQLException {
        return MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class).getDao(Folio.class);
    }

    // For ORMLite.
    Folio() {
    }

    /**
     * Null articles are read from Folio.xml under the local root when first asked for.
     */
    public Folio(ModificationKey key, String id, String title, Uri localRoot, boolean rightBinding,
            SupportedOrientations orientations, List<Article> articles) {
        super(key, id);
        _title = title;
        _localRoot = localRoot != null ? localRoot.toString() : null;
        _rightBinding = rightBinding;
        _orientations = orientations;
        if (articles != null) setArticles(articles);
    }

    public String getTitle() {
        return _title;
    }

    public Uri getLocalRoot() {
        return _localRoot != null ? Uri.parse(_localRoot) : null;
    }

    /**
     * Where the folio's files are; the articles are read again from there.
     */
    public void setLocalRoot(ModificationKey key, Uri localRoot) {
        checkKey(key);
        final Uri old = getLocalRoot();
        synchronized (this) {
            _localRoot = localRoot != null ? localRoot.toString() : null;
            _articles = null;
        }
        changed("localRoot", old, localRoot);
    }

    public ScrollPosition getScrollPosition() {
        return new ScrollPosition(_scrollFocusIndex);
    }

    /**
     * The index of the article the scroll position points at; at the beginning, the first article
     * in reading order (the last of a right-bound folio). Out of range when there are no articles.
     */
    public int getCurrentArticleIndex() {
        final int index = getScrollPosition().getFocusIndex();
        if (index >= 0) return index;
        return isRightBinding() ? getArticles().size() - 1 : 0;
    }

    /**
     * Reading state, which the reader keeps without a key.
     */
    public void setScrollPosition(ScrollPosition position) {
        final ScrollPosition old = getScrollPosition();
        _scrollFocusIndex = position.getFocusIndex();
        if (!old.equals(position)) changed("scrollPosition", old, position);
    }

    public synchronized List<Article> getArticles() {
        readFolioXmlIfNeeded();
        return _articles;
    }

    /**
     * The parts by id: the articles.
     */
    public synchronized Map<String, FolioPart> getPartsMap() {
        readFolioXmlIfNeeded();
        return _partsMap;
    }

    public synchronized boolean isRightBinding() {
        readFolioXmlIfNeeded();
        return _rightBinding;
    }

    public synchronized SupportedOrientations getSupportedOrientations() {
        readFolioXmlIfNeeded();
        return _orientations;
    }

    private void setArticles(List<Article> articles) {
        _articles = Collections.unmodifiableList(articles);
        final Map<String, FolioPart> parts = new LinkedHashMap<String, FolioPart>();
        for (Article article : articles) {
            parts.put(article.getId(), article);
        }
        _partsMap = Collections.unmodifiableMap(parts);
    }

    private void readFolioXmlIfNeeded() {
        if (_articles != null) return;
        // Without readable files the folio has no articles; it is read again once its local root changes.
        setArticles(new ArrayList<Article>());
        final Uri root = getLocalRoot();
        if (root == null) return;

        final FolioXmlReader reader = MainApplication.getApplication().getApplicationGraph().get(FolioXmlReader.class);
        try {
            final InputStream stream = MainApplication.getAppContext().getContentResolver()
                    .openInputStream(Uri.withAppendedPath(root, FolioXmlReader.FOLIO_XML));
            // The parts get this folio's key, as those of a folio read from a folder do.
            final Folio read = reader.readTopLevelFolioXml(stream, root, getModificationKey());
            setArticles(read._articles);
            _rightBinding = read._rightBinding;
            _orientations = read._orientations;
        } catch (IOException | FolioReaderException e) {
            DpsLog.e(DpsLogCategory.MODEL, e, "Cannot read the articles of folio %s", getId());
        }
    }

    @Override
    public void persist() throws SQLException {
        getDao().createOrUpdate(this);
    }

    @Override
    public void unpersist() throws SQLException {
        getDao().delete(this);
    }
}
