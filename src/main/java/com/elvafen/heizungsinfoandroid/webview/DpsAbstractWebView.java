package com.elvafen.heizungsinfoandroid.webview;

import android.content.Context;
import android.webkit.WebView;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.web.DpsWebChromeClient;
import com.elvafen.heizungsinfoandroid.web.WebViewUtils;

/**
 * The app's web views: the viewer's settings, the client that routes navto and goto links and
 * injects the bridge scripts, and the bridge as window.DpsWebView.
 */
public abstract class DpsAbstractWebView extends WebView implements JavascriptEventHandler {

    // Set from the bridge's thread, read by the app's.
    private volatile boolean _touchConsumedByPage;

    /**
     * @param overlayId The overlay shown, for analytics; null for a page.
     */
    protected DpsAbstractWebView(Context context, String overlayId) {
        super(context);
        MainApplication.getApplication().getApplicationGraph().get(WebViewUtils.class).applyViewerConfig(this);
        // Folio pages are files on the device, which web views no longer read by default.
        getSettings().setAllowFileAccess(true);
        setWebViewClient(new DpsWebViewClient());
        setWebChromeClient(new DpsWebChromeClient());
        addJavascriptInterface(new DpsWebViewJavascriptInterface(this, overlayId), "DpsWebView");
    }

    /**
     * Called once a page has loaded and the bridge scripts are in it.
     */
    public abstract void onPageFinished();

    /**
     * Loads the view's content; true when it did.
     */
    public abstract boolean loadContent();

    public boolean isUserInteractionEnabled() {
        return true;
    }

    @Override
    public void onJSEvent(String type, int x, int y, int dx, int dy, boolean consumed) {
        _touchConsumedByPage = consumed;
    }

    /**
     * The app scrolls a move unless the page consumes the touch it belongs to.
     */
    @Override
    public boolean canScroll(int x, int y, int translateX, int translateY) {
        return !_touchConsumedByPage;
    }
}
