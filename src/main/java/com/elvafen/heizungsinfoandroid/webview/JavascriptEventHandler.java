package com.elvafen.heizungsinfoandroid.webview;

/**
 * Receives what a page's event bridge reports through DpsWebViewJavascriptInterface.
 */
public interface JavascriptEventHandler {

    /**
     * A touch event of the page at (x, y), moved by (dx, dy) since it started; consumed when the
     * page handles it itself.
     */
    void onJSEvent(String type, int x, int y, int dx, int dy, boolean consumed);

    /**
     * Whether the app scrolls a move from (x, y) by (translateX, translateY) itself.
     */
    boolean canScroll(int x, int y, int translateX, int translateY);
}
