package com.elvafen.heizungsinfoandroid.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client that loads every navigated url inside the same WebView.
 */
public class InAppBrowserClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after the explicit load stops WebView's own handling, so every link opens
        // in this same view.
        view.loadUrl(url);
        return true;
    }
}
