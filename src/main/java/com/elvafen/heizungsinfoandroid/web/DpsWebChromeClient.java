/*
 * Forwards messages from the web page's JavaScript console into the app log at a matching
 * severity, and handles JavaScript alert() calls. While _jsAlertsEnabled is false (the default),
 * an alert is only logged and confirmed at once; once setJsAlertsEnabled(true) is called, the
 * WebView shows its own dialog. Requests for more web database storage are granted with room
 * beyond the page's estimate.
 */
package com.elvafen.heizungsinfoandroid.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;

/**
 * Our implementation of <code>com.android.webkit.WebChromeClient</code>
 */
public class DpsWebChromeClient extends WebChromeClient {

    /*
     * Fields
     */
    private boolean _jsAlertsEnabled = false;

    /*
     * Methods from WebChromeClient
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        // Each console level gets its own log call: ERROR to error, LOG to info, WARNING to
        // warning, and any other level, such as DEBUG or TIP, to debug.
        if (ConsoleMessage.MessageLevel.ERROR.equals(message.messageLevel())){
            DpsLog.e(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s", message.message(), message.sourceId(), message.lineNumber());
        } else if (ConsoleMessage.MessageLevel.LOG.equals(message.messageLevel())){
            DpsLog.i(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s", message.message(), message.sourceId(), message.lineNumber());
        } else if (ConsoleMessage.MessageLevel.WARNING.equals(message.messageLevel())){
            DpsLog.w(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s", message.message(), message.sourceId(), message.lineNumber());
        } else {
            DpsLog.d(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s", message.message(), message.sourceId(), message.lineNumber());
        }
        // Returning true marks the message as handled, so the WebView does not also print it
        // itself.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The alert text is logged whether or not alert dialogs are enabled.
        DpsLog.i(DpsLogCategory.JS_BRIDGE, "Message from JS: \"%s\"", message);
        if(_jsAlertsEnabled) {
            // Returning false lets the WebView show its default alert dialog.
            return false;
        }
        // Confirming the result lets the page's alert() call return; returning true without it
        // would leave the script waiting.
        result.confirm();
        return true;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                        long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // The granted quota is double the estimated need; for example, an estimate of 5,000,000
        // bytes gives a quota of 10,000,000.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    /*
     * Public methods
     */
    public void setJsAlertsEnabled(boolean jsAlertsEnabled) {
        // The flag is read on each alert, so a change applies from the next alert onward.
        _jsAlertsEnabled = jsAlertsEnabled;
    }
}
