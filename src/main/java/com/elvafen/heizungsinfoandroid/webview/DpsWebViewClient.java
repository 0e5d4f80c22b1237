/*
 * Decides how URL navigation inside the app's web views is handled and injects the bridge scripts
 * into each loaded page. The helper rejects some URLs, and these are swallowed. URLs with the
 * navto or goto scheme go to the NavigationController. Any other URL loads normally. When a page
 * starts, an early script is added. When it finishes, three more scripts follow, and then the
 * DpsAbstractWebView is told the page is done. Both dependencies are filled from the application
 * graph in the constructor, so that graph must exist before any instance is created.
 */
package com.elvafen.heizungsinfoandroid.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closer;
import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.folioview.controller.NavigationController;
import com.elvafen.heizungsinfoandroid.utils.NetworkUtils;
import com.elvafen.heizungsinfoandroid.utils.UriUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.inject.Inject;

public class DpsWebViewClient extends WebViewClient {

    /*
     * Fields
     */
    @Inject NetworkUtils _networkUtils;
    @Inject NavigationController _navigationController;

    /*
     * Constructor
     */
    public DpsWebViewClient() {
        // Field injection runs here, so _networkUtils and _navigationController are set before the
        // WebView can call any callback.
        MainApplication.getAppContext().getApplicationGraph().inject(this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean doNothing = false;
        boolean throwExternalIntentEvent = false;

        Uri uri = Uri.parse(url);
        // When the helper judges the URI not resolvable, the URL is blocked without any action.
        if (!UriUtils.isResolvableUri(uri, _networkUtils)) {
            doNothing = true;
        } else if ("navto".equalsIgnoreCase(uri.getScheme())) {
            _navigationController.handleNavToUri(uri);
        } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
            _navigationController.handleGoToUri(uri);
        } else {
            // Only this fall-through case lets the WebView load the URL itself.
            throwExternalIntentEvent = true;
        }

        if (doNothing) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading TRUE for: %s", url);
        } else if (throwExternalIntentEvent) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading FALSE for: %s", url);
        }
        return !(throwExternalIntentEvent);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DpsLog.e(DpsLogCategory.WEBVIEW, "Received Error [\"%d: %s\"] for url: %s", errorCode, description, failingUrl);
        // After logging, the default handling still runs.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Blank pages get no scripts.
        if (url.equals("about:blank")) {
            return;
        }
        DpsLog.d(DpsLogCategory.WEBVIEW, "onPageStarted for url: %s", url);
        // The early script goes in while the page is still loading.
        injectJavascript(view, readFile(view, "webview/adobe_event_bridge_early.js"));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Unlike onPageStarted, this logs before the blank-page check, so about:blank is logged
        // here too.
        DpsLog.d(DpsLogCategory.WEBVIEW, "onPageFinished for url: %s", url);
        if (url.equals("about:blank")) {
            return;
        }

        // The placeholder becomes "true" below API 16 (JELLY_BEAN) and "false" otherwise; on API
        // 15, for example, the script sees true.
        injectJavascript(
                view,
                readFile(view, "webview/adobe_event_bridge.js")
                    .replace("VALUE_FROM_JAVA__IS_API_15", Boolean.toString(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN))
        );
        // The three scripts are queued in a fixed order: the bridge first, then the DOM walker,
        // then the new-window handler.
        injectJavascript(view, readFile(view, "webview/adobedps_walk_dom_elements.js"));
        injectJavascript(view, readFile(view, "webview/adobedps_new_windows.js"));

        ((DpsAbstractWebView) view).onPageFinished();
    }

    @SuppressLint("NewApi")
    private void injectJavascript(WebView view, String javascript) {
        // evaluateJavascript exists only from API 19 (KITKAT), so older devices run the script
        // through a javascript: URL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.loadUrl("javascript:" + javascript);
        } else {
            // The null callback discards any result the script returns.
            view.evaluateJavascript(javascript, null);
        }
    }

    /**
     * Reads an asset file as UTF-8 text. On an IOException it logs the path and returns null.
     */
    private String readFile(WebView view, String filePath) {
        String fileAsString = null;

        // The Closer tracks the asset stream, so it is closed in the finally block whether or not
        // reading succeeds.
        final Closer closer = Closer.create();
        try {
            // register the closeable resource with the closer
            InputStream htmlInputStream = closer.register(view.getContext().getAssets().open(filePath));
            fileAsString = CharStreams.toString(new InputStreamReader(htmlInputStream, Charsets.UTF_8));
        } catch (IOException ex) {
            DpsLog.e(DpsLogCategory.WEBVIEW, ex, "Cannot read %s", filePath);
        } finally {
            try {
                // A failure while closing is swallowed, so text that was read is still returned.
                closer.close();
            } catch (IOException e) {
                // Don't throw.
            }
        }

        return fileAsString;
    }

}
