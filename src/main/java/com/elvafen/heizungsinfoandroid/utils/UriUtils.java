package com.elvafen.heizungsinfoandroid.utils;

import android.net.Uri;

public final class UriUtils {

    private UriUtils() {
    }

    /**
     * Joins two parts of a path with exactly one slash between them.
     */
    public static String combinePathParts(String first, String second) {
        final String head = first.endsWith("/") ? first.substring(0, first.length() - 1) : first;
        final String tail = second.startsWith("/") ? second.substring(1) : second;
        return head + "/" + tail;
    }

    /**
     * A Uri can be resolved when it has a scheme, and an http(s) one only while online.
     */
    public static boolean isResolvableUri(Uri uri, NetworkUtils networkUtils) {
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        return !isHttpUri(uri) || networkUtils.isOnline();
    }

    public static boolean isHttpUri(Uri uri) {
        return uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
    }

    public static boolean isFileUri(Uri uri) {
        return uri != null && "file".equalsIgnoreCase(uri.getScheme());
    }
}
