/*
 * Exposes methods that page JavaScript can call once this object is added to a WebView.
 * openInNewWindow sends each URL a different way: navto and goto URIs go to the
 * NavigationController on the UI thread, and file and http(s) URIs go to the controller's general
 * handler. All other URIs go to the external intent handler, which also records analytics under
 * the overlay id. The two event methods pass their input straight to the JavascriptEventHandler
 * given at construction.
 */
package com.elvafen.heizungsinfoandroid.webview;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.google.common.base.Strings;
import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.folioview.controller.NavigationController;
import com.elvafen.heizungsinfoandroid.utils.ExternalIntentHandler;
import com.elvafen.heizungsinfoandroid.utils.UriUtils;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/**
 * Class to wrap the <code>@JavascriptInterface</code>
 */
public class DpsWebViewJavascriptInterface {

    /*
     * Fields
     */
    @Inject ExternalIntentHandler _externalIntentHandler;
    /**
     * These injected fields are set from the application graph at the start of the constructor.
     */
    @Inject ThreadUtils _threadUtils;
    @Inject NavigationController _navigationController;

    /**
     * The handler is never null once the constructor finishes, so the event methods call it
     * without a check.
     */
    private JavascriptEventHandler _handler;
    /**
     * The overlay id is passed to analytics for external URIs; nothing checks it for null.
     */
    private String _webOverlayId;

    /*
     * Constructor
     */
    public DpsWebViewJavascriptInterface(JavascriptEventHandler handler, String overlayId) {
        // Injection runs before the argument check, so the graph is used even when construction
        // then fails.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        if(handler == null) {
            throw new IllegalArgumentException("Handler cannot be null.");
        }

        _handler = handler;
        // The overlay id is stored without any check.
        _webOverlayId = overlayId;
    }

    /*
     * Methods
     */
    @JavascriptInterface
    public void openInNewWindow(String url) {
        // A null or empty URL is ignored without logging.
        if (Strings.isNullOrEmpty(url)) {
            return;
        }
        DpsLog.d(DpsLogCategory.WEBVIEW, "Attempt open in new window: %s", url);
        final Uri uri = Uri.parse(url);
        if ("navto".equalsIgnoreCase(uri.getScheme())) {
            // JavascriptInterface methods are called on a WebView background thread, so navigation
            // is posted to the UI thread.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _navigationController.handleNavToUri(uri);
                }
            });
        } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
            // goto URIs are handled the same way as navto: posted to the UI thread.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _navigationController.handleGoToUri(uri);
                }
            });
        } else if (UriUtils.isFileUri(uri) || UriUtils.isHttpUri(uri)) {
            // fall back to default navigation controller handling for files & http(s) urls
            _navigationController.handleUri(uri, true);
        } else if (!_externalIntentHandler.handleUriWithAnalytics(uri, _webOverlayId, OverlayType.WEBVIEW)) {
            // log external uris that no activity could handle
            DpsLog.e(DpsLogCategory.WEBVIEW, "No available activity for %s", url);
        }
    }

    @JavascriptInterface
    public void jsEvent(String type, int positionX, int positionY, int detailX, int detailY, boolean consumed) {
        // Only type, position and consumed are logged; the detail values go only to the handler.
        DpsLog.d(
                DpsLogCategory.JS_BRIDGE,
                "received event! Type: [%s], Position: [%d, %d], consumed: %s",
                type, positionX, positionY, consumed
        );
        // All six values go to the handler unchanged.
        _handler.onJSEvent(type, positionX, positionY, detailX, detailY, consumed);
    }

    @JavascriptInterface
    public boolean api15CanScroll(int x, int y, int translateX, int translateY) {
        // The handler's answer is returned directly to the calling script as a boolean.
        return _handler.canScroll(x, y, translateX, translateY);
    }
}
