/*
 * Makes the library model match the server's folio list. A conditional GET on the configured
 * library endpoint's /folios path returns early on 304 Not Modified. Otherwise the XML list is
 * read into an ordered id-to-title map, and apply works out which folios to remove and which to
 * add, both under this operation's modification key. Only after apply finishes is the server's
 * Last-Modified header stored, so a failed or cancelled run is retried in full next time.
 */
package com.elvafen.heizungsinfoandroid.library.operation;

import android.net.Uri;
import android.util.Xml;

import com.elvafen.heizungsinfoandroid.configuration.SettingsService;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioXmlReader;
import com.elvafen.heizungsinfoandroid.library.model.LibraryModel;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.FolioFactory;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.HttpUtils;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;
import com.elvafen.heizungsinfoandroid.utils.StorageLocation;
import com.elvafen.heizungsinfoandroid.utils.StorageUtils;
import com.elvafen.heizungsinfoandroid.utils.UriUtils;
import com.google.common.base.Objects;
import com.google.common.base.Strings;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Brings the library in line with the library server's folio list: listed folios are added, or
 * replaced when what the library shows of them changed; unlisted folios not on the device go.
 * A folio is on the device when a storage location holds its Folio.xml under its id.
 */
public class LibraryUpdate extends Operation<Void> {

    private final LibraryModel _libraryModel;
    private final SettingsService _settingsService;
    private final HttpUtils _httpUtils;
    private final FolioFactory _folioFactory;
    private final StorageUtils _storageUtils;

    LibraryUpdate(LibraryModel libraryModel, SignalFactory signalFactory, SettingsService settingsService, HttpUtils httpUtils,
                  FolioFactory folioFactory, StorageUtils storageUtils) {
        // True makes this operation state-changing, so the model hands it the key its writes need.
        super(libraryModel, true, signalFactory);
        _libraryModel = libraryModel;
        _settingsService = settingsService;
        _httpUtils = httpUtils;
        _folioFactory = folioFactory;
        _storageUtils = storageUtils;
    }

    @Override
    protected void doWork() throws Exception {
        final String endpoint = _settingsService.getString("Endpoints/Library");
        if (Strings.isNullOrEmpty(endpoint)) {
            throw new IllegalStateException("No library endpoint is set");
        }

        // The list is fetched again only when it changed since the last one.
        final String lastModified = _libraryModel.getServerLastModifiedDate();
        final List<Header> headers = Collections.<Header>singletonList(new BasicHeader("Accept", "application/xml"));
        // The last argument is the stored date in milliseconds, or 0 when none is stored or it
        // does not parse.
        final HttpURLConnection connection = _httpUtils.createConnection(UriUtils.combinePathParts(endpoint, "/folios"),
                null, null, headers, null, "GET", lastModified != null ? parseHttpDate(lastModified) : 0L);
        if (connection == null) {
            throw new IOException("Offline: the library is not updated");
        }
        try {
            final int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                DpsLog.d(DpsLogCategory.MODEL, "The library is unchanged since %s", lastModified);
                return;
            }
            if (!HttpUtils.isHttpSuccessful(responseCode)) {
                throw new IOException("The library server answered " + responseCode);
            }
            final Map<String, String> listed = readFolioList(connection.getInputStream());
            // A cancel that arrives after the download leaves the model and the stored date
            // untouched.
            if (isCancelled()) {
                return;
            }
            apply(listed);
            // A response without Last-Modified stores null, and the next run then sends 0.
            _libraryModel.setServerLastModifiedDate(getKey(), connection.getHeaderField("Last-Modified"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A listed folio is made anew when it is new, when its title changed, when being on the device
     * no longer matches isViewable, or when it moved to another storage volume. For example, a
     * folio whose Folio.xml has just appeared on a location was not viewable, so it is remade as
     * installed and viewable there. Folios that are unlisted and have a negative installed version
     * are removed, and then no longer persisted. Removals are applied before additions.
     */
    private void apply(Map<String, String> listed) throws SQLException {
        final ModificationKey key = getKey();
        final List<Folio> added = new ArrayList<Folio>();
        final List<Folio> removed = new ArrayList<Folio>();

        for (Map.Entry<String, String> entry : listed.entrySet()) {
            final String id = entry.getKey();
            final Folio existing = _libraryModel.getFolios().get(id);
            final StorageLocation location = findInstalled(id);
            final String volumeId = location != null ? location.getId() : null;
            // A folio carries the key of the operation that made it, so a changed one is made anew.
            if (existing == null || !Objects.equal(existing.getTitle(), entry.getValue())
                    || existing.isViewable() != (location != null) || !Objects.equal(existing.getVolumeId(), volumeId)) {
                final Folio folio = _folioFactory.createFolio(key, id, entry.getValue());
                if (location != null) {
                    folio.setLocalRoot(key, Uri.fromFile(new File(location.getRoot(), id)));
                    folio.setVolumeId(key, volumeId);
                    folio.setInstalled(key, true);
                    folio.setViewable(key, true);
                }
                if (existing != null) {
                    // The reader's place in the folio survives the replacement.
                    folio.setScrollPosition(existing.getScrollPosition());
                }
                added.add(folio);
            }
        }

        for (Folio folio : _libraryModel.getFolios().values()) {
            // Removal depends on the installed version, not on files found on storage.
            if (!listed.containsKey(folio.getId()) && folio.getInstalledVersion() < 0) {
                removed.add(folio);
            }
        }

        if (!removed.isEmpty()) {
            _libraryModel.removeFolios(key, removed);
            for (Folio folio : removed) {
                folio.unpersist();
            }
        }
        if (!added.isEmpty()) {
            _libraryModel.addFolios(key, added);
        }
    }

    private StorageLocation findInstalled(String folioId) {
        for (StorageLocation location : _storageUtils.getLocations()) {
            // Locations are tried in the order getLocations returns them; the first holding the
            // folio's Folio.xml under a directory named by the id wins.
            if (new File(location.getRoot(), folioId + "/" + FolioXmlReader.FOLIO_XML).isFile()) {
                return location;
            }
        }
        return null;
    }

    /**
     * The list: {@code <folios><folio id=".." title=".."/>...</folios>}, by id in its order.
     */
    private static Map<String, String> readFolioList(InputStream stream) throws Exception {
        // Keeps the server's order. A repeated id takes the later title but keeps its first
        // position.
        final Map<String, String> folios = new LinkedHashMap<String, String>();
        try {
            final XmlPullParser parser = Xml.newPullParser();
            // A null encoding leaves the parser to detect it from the stream.
            parser.setInput(stream, null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "folios");
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                final String id = parser.getAttributeValue(null, "id");
                // Elements not named folio, or lacking an id, are passed over; a missing title is
                // stored as null.
                if ("folio".equals(parser.getName()) && id != null) {
                    folios.put(id, parser.getAttributeValue(null, "title"));
                }
                // Expects each entry to be an empty element, so this moves to its end tag.
                parser.nextTag();
            }
        } finally {
            // The stream is closed whether parsing succeeds or throws.
            stream.close();
        }
        return folios;
    }

    private static long parseHttpDate(String date) {
        // The HTTP date form, as in Last-Modified: day name, day, month name, year, time and zone,
        // read in English month and day names.
        final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
