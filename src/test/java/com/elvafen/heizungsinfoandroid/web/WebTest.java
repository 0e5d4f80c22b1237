/*
 * Tests DpsWebChromeClient's alert handling and WebViewUtils' viewer settings. By default,
 * JavaScript alerts are handled by confirming the result. Once alerts are enabled, onJsAlert
 * returns false. The viewer config turns on JavaScript, DOM storage and database storage.
 */
package com.elvafen.heizungsinfoandroid.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.JsResult;
import android.webkit.WebView;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.TestGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Test
    public void alertsAreOnlyLoggedAndConfirmedUnlessEnabled() {
        DpsWebChromeClient client = new DpsWebChromeClient();
        final boolean[] confirmed = {false};
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                confirmed[0] = result.getResult();
            }
        });
        // Returning true marks the alert handled, and the receiver sees a confirmed result.
        assertTrue(client.onJsAlert(null, "file:///a.html", "hi", result));
        assertTrue(confirmed[0]);

        client.setJsAlertsEnabled(true);
        // Returns false once alerts are enabled.
        assertFalse(client.onJsAlert(null, "file:///a.html", "hi", new JsResult(null)));
    }

    @Test
    public void viewerConfigEnablesScriptsAndStorage() {
        WebView webView = new WebView(MainApplication.getAppContext());
        TestGraph.get(WebViewUtils.class).applyViewerConfig(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(webView.getSettings().getDatabaseEnabled());
    }
}
