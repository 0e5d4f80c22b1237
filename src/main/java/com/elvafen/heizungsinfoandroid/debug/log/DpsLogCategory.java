package com.elvafen.heizungsinfoandroid.debug.log;

/**
 * The areas a log line belongs to; the name is the log tag.
 */
public enum DpsLogCategory {
    FOLIO_VIEW, FOLIO_CONTROLLER, FOLIO_VIEWMODEL, DATABASE, ACTIVITY, MODEL, HTML, OVERLAYS,
    JS_BRIDGE, ENTITLEMENT, WEBVIEW, CONFIGURATION, ANALYTICS
}
