/*
 * Loads a folio's cover bitmap from one of two places. A folio marked viewable with a local root
 * is read from cover.png in that folder through the content resolver. Any other folio is fetched
 * from the library endpoint in the settings. Every exception is logged as a warning and gives a
 * null result.
 */
package com.elvafen.heizungsinfoandroid.library.preview;

import android.graphics.Bitmap;
import android.net.Uri;

import com.elvafen.heizungsinfoandroid.configuration.SettingsService;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.utils.HttpUtils;
import com.elvafen.heizungsinfoandroid.utils.UriUtils;
import com.google.common.base.Strings;

import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A folio's cover: its folder's cover.png when it is on the device, else the library server's
 * preview of it.
 */
@Singleton
public class FolioPreviewProvider {

    public static final String COVER = "cover.png";

    private final android.content.Context _context;
    private final SettingsService _settingsService;
    private final HttpUtils _httpUtils;

    @Inject
    public FolioPreviewProvider(android.content.Context context, SettingsService settingsService, HttpUtils httpUtils) {
        _context = context;
        _settingsService = settingsService;
        _httpUtils = httpUtils;
    }

    /**
     * Blocks while it reads: call it off the UI thread. Null when there is none.
     */
    public Bitmap getPreview(Folio folio) {
        try {
            final Uri localRoot = folio.getLocalRoot();
            // If a viewable folio's cover.png cannot be opened, the exception lands in the catch
            // and null is returned; the server is not tried.
            if (folio.isViewable() && localRoot != null) {
                final InputStream stream = _context.getContentResolver().openInputStream(Uri.withAppendedPath(localRoot, COVER));
                try {
                    return android.graphics.BitmapFactory.decodeStream(stream);
                } finally {
                    stream.close();
                }
            }
            final String endpoint = _settingsService.getString("Endpoints/Library");
            if (Strings.isNullOrEmpty(endpoint)) {
                return null;
            }
            // The id is URL-encoded into the path, so an id of "a b" is requested as
            // previews/a%20b under the endpoint.
            final HttpURLConnection connection = _httpUtils.createConnection(
                    UriUtils.combinePathParts(endpoint, "/previews/" + Uri.encode(folio.getId())), null, null, null, null, "GET", 0L);
            if (connection == null) {
                return null;
            }
            try {
                // Any code that HttpUtils.isHttpSuccessful rejects gives null. The finally block
                // disconnects in every case, also when decoding throws.
                return HttpUtils.isHttpSuccessful(connection.getResponseCode())
                        ? android.graphics.BitmapFactory.decodeStream(connection.getInputStream()) : null;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            DpsLog.w(DpsLogCategory.MODEL, e, "No preview of folio %s", folio.getId());
            return null;
        }
    }
}
