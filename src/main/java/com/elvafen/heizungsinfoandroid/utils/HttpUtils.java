/*
 * Builds an HttpURLConnection for one request: returns null when NetworkUtils reports no
 * connection, otherwise appends the query params and sets the timeouts, method, headers and
 * optional If-Modified-Since. Any payload is written last, before returning. The caller reads the
 * response and may check its code with isHttpSuccessful.
 */
package com.elvafen.heizungsinfoandroid.utils;

import android.net.Uri;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HttpUtils {

    /**
     * Used for both the connect and each read.
     */
    private static final int TIMEOUT_MS = 30000;

    private final NetworkUtils _networkUtils;

    @Inject
    public HttpUtils(NetworkUtils networkUtils) {
        _networkUtils = networkUtils;
    }

    public static boolean isHttpSuccessful(int responseCode) {
        // Only 2xx counts; a 304 answer to an ifModifiedSince request gives false, as does a
        // redirect.
        return responseCode >= 200 && responseCode < 300;
    }

    /**
     * A connection ready to connect, or null when the device is offline. The params form the
     * query; a payload is sent as the body. An ifModifiedSince above 0 (ms since the epoch) lets
     * the server answer 304 when nothing changed since.
     */
    public HttpURLConnection createConnection(String url, List<NameValuePair> params, String payload, List<Header> headers,
                                              String bodyMimeType, String method, long ifModifiedSince) throws IOException {
        if (!_networkUtils.isOnline()) {
            return null;
        }

        // appendQueryParameter encodes each name and value and keeps any query the url already
        // has.
        final Uri.Builder uri = Uri.parse(url).buildUpon();
        if (params != null) {
            for (NameValuePair param : params) {
                uri.appendQueryParameter(param.getName(), param.getValue());
            }
        }

        final HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(method);
        if (headers != null) {
            for (Header header : headers) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
        }
        if (ifModifiedSince > 0) {
            connection.setIfModifiedSince(ifModifiedSince);
        }
        // getOutputStream opens the connection, so the method, headers and If-Modified-Since must
        // all be set above this block; once it runs, the request has been sent.
        if (payload != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", bodyMimeType);
            final OutputStream body = connection.getOutputStream();
            try {
                body.write(payload.getBytes("UTF-8"));
            } finally {
                body.close();
            }
        }
        return connection;
    }
}
