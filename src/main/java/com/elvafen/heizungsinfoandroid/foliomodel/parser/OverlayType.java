package com.elvafen.heizungsinfoandroid.foliomodel.parser;

/**
 * The kinds of overlay, as analytics reports them.
 */
public enum OverlayType {
    WEBVIEW, IMAGE, BUTTON, MULTISTATE, VIDEO, AUDIO, SCROLLABLE_FRAME, IMAGE_SEQUENCE, IMAGE_PAN
}
