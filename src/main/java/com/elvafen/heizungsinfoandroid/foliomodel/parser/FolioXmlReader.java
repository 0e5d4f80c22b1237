package com.elvafen.heizungsinfoandroid.foliomodel.parser;

import android.content.Context;
import android.net.Uri;

import com.elvafen.heizungsinfoandroid.foliomodel.Asset;
import com.elvafen.heizungsinfoandroid.foliomodel.Dimension;
import com.elvafen.heizungsinfoandroid.foliomodel.HtmlAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.PdfAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.RasterAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.SupportedOrientations;
import com.elvafen.heizungsinfoandroid.foliomodel.Tile;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.utils.BaseXmlParser;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the folio format (README, "Folio format"): a folio's Folio.xml, and each article's
 * Article.xml in the folder named by its id. Paths in both are relative to the folio's folder.
 */
@Singleton
public class FolioXmlReader extends BaseXmlParser {

    public static final String FOLIO_XML = "Folio.xml";
    public static final String ARTICLE_XML = "Article.xml";

    private final Context _context;

    @Inject
    public FolioXmlReader(Context context) {
        _context = context;
    }

    /**
     * A folio with a key of its own. The stream is read to its end and closed.
     */
    public Folio readTopLevelFolioXml(InputStream stream, Uri folioDir) throws FolioReaderException {
        return readTopLevelFolioXml(stream, folioDir, new ModificationKey());
    }

    /**
     * A folio, and its articles, guarded by the given key.
     */
    public Folio readTopLevelFolioXml(InputStream stream, Uri folioDir, ModificationKey key) throws FolioReaderException {
        try {
            final XmlPullParser parser = createParser(stream);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "folio");
            final String id = requireAttribute(parser, "id");
            final String title = parser.getAttributeValue(null, "title");
            final boolean rightBinding = "right".equals(parser.getAttributeValue(null, "binding"));
            final SupportedOrientations orientations = readOrientations(parser.getAttributeValue(null, "orientation"));

            final List<Article> articles = new ArrayList<Article>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("article".equals(parser.getName())) {
                    articles.add(new Article(key, requireAttribute(parser, "id"), parser.getAttributeValue(null, "title"),
                            "true".equals(parser.getAttributeValue(null, "trusted"))));
                }
                skipTag(parser);
            }
            return new Folio(key, id, title, folioDir, rightBinding, orientations, articles);
        } catch (XmlPullParserException | IOException e) {
            throw new FolioReaderException("Cannot read " + FOLIO_XML + " in " + folioDir, e);
        } finally {
            close(stream);
        }
    }

    /**
     * Reads the article's file into it: its tiles by orientation.
     */
    public void readArticle(Article article, Uri folioDir) throws FolioReaderException {
        final Uri file = Uri.withAppendedPath(folioDir, article.getLocalStorageId() + "/" + ARTICLE_XML);
        InputStream stream = null;
        try {
            stream = _context.getContentResolver().openInputStream(file);
            final XmlPullParser parser = createParser(stream);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "article");

            final Map<Orientation, List<Tile>> tiles = new EnumMap<Orientation, List<Tile>>(Orientation.class);
            for (Orientation orientation : Orientation.values()) {
                tiles.put(orientation, new ArrayList<Tile>());
            }
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("tile".equals(parser.getName())) {
                    final Orientation orientation = Orientation.valueOf(requireAttribute(parser, "orientation").toUpperCase(Locale.US));
                    tiles.get(orientation).add(readTile(parser, folioDir));
                }
                // The overlays issue reads the article's overlays here.
                skipTag(parser);
            }
            article.setTiles(tiles);
        } catch (XmlPullParserException | IOException | IllegalArgumentException e) {
            // IllegalArgumentException: an orientation or a size that is not one.
            throw new FolioReaderException("Cannot read " + file, e);
        } finally {
            close(stream);
        }
    }

    private Tile readTile(XmlPullParser parser, Uri folioDir) throws FolioReaderException {
        final Dimension size = new Dimension(Integer.parseInt(requireAttribute(parser, "width")),
                Integer.parseInt(requireAttribute(parser, "height")));
        final String content = requireAttribute(parser, "content");
        final Uri contentUri = Uri.withAppendedPath(folioDir, content);
        final String lower = content.toLowerCase(Locale.US);
        final Asset asset;
        if (lower.endsWith(".pdf")) {
            asset = new PdfAsset(contentUri);
        } else if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            asset = new HtmlAsset(contentUri);
        } else {
            asset = new RasterAsset(contentUri, size);
        }
        final String thumbnail = parser.getAttributeValue(null, "thumbnail");
        return new Tile(asset, thumbnail != null ? new RasterAsset(Uri.withAppendedPath(folioDir, thumbnail), size) : null);
    }

    private static SupportedOrientations readOrientations(String value) {
        if ("portrait".equals(value)) return SupportedOrientations.PORTRAIT_ONLY;
        if ("landscape".equals(value)) return SupportedOrientations.LANDSCAPE_ONLY;
        if ("both".equals(value)) return SupportedOrientations.BOTH;
        return SupportedOrientations.NONE;
    }

    private static String requireAttribute(XmlPullParser parser, String name) throws FolioReaderException {
        final String value = parser.getAttributeValue(null, name);
        if (value == null) throw new FolioReaderException("<" + parser.getName() + "> has no " + name);
        return value;
    }

    private static void close(InputStream stream) {
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            // Everything needed was read.
        }
    }
}
