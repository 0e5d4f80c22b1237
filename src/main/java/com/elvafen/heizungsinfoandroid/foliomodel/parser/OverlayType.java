package com.elvafen.heizungsinfoandroid.foliomodel.parser;

/**
 * The kinds of overlay, as analytics reports them.
 */
public enum OverlayType {
    WEBVIEW
}
