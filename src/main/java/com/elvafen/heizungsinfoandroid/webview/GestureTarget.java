package com.elvafen.heizungsinfoandroid.webview;

/**
 * Simple enum to model the target of a gesture - whether
 * the gesture is targeted at the webview or at the central element
 * or ambiguous
 */
public enum  GestureTarget {
    /**
     * UNKNOWN covers gestures that cannot be attributed to either target.
     */
    WEBVIEW, CENTRAL, UNKNOWN
}
