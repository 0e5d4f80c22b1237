package com.elvafen.heizungsinfoandroid.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds no state, so one shared instance serves every WebView.
 */
@Singleton
public class WebViewUtils {

    /*
     * Constructor
     */
    @Inject
    public WebViewUtils() {}

    /*
     * Public methods
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void applyViewerConfig(WebView webView) {
        // Set the needed properties of the webview to render our HTML5 + JS content
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // database path is only set below API 19
            // getDir creates the private "webdb" directory if it does not yet exist.
            File path = webView.getContext().getDir("webdb", Context.MODE_PRIVATE);
            webView.getSettings().setDatabasePath(path.getPath());
        }
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // enable JS debugging on API >= 19 for debuggable builds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // This is a static switch, so it applies to every WebView in the process, not just
            // this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
