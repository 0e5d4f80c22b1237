package com.elvafen.heizungsinfoandroid.analytics;

/**
 * Where a clicked URL was opened.
 */
public enum UrlDestination {
    IN_WEB_VIEWER
}
