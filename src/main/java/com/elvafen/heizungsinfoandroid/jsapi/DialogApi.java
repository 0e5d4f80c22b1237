/*
 * Lets the page open an alert with its own title and message and a single OK button. Any other
 * method is logged and dropped. The dialog is built later on the UI thread, so the call returns
 * before anything shows.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import android.app.AlertDialog;

import com.elvafen.heizungsinfoandroid.R;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.utils.AlertUtils;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Lets the page show a message: call "showMessage" with {"title", "message"}.
 */
@Singleton
public class DialogApi extends JsApiService {

    private final AlertUtils _alertUtils;
    private final ThreadUtils _threadUtils;

    @Inject
    DialogApi(AlertUtils alertUtils, ThreadUtils threadUtils) {
        _alertUtils = alertUtils;
        _threadUtils = threadUtils;
    }

    @Override
    public String getName() {
        return "dialogService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            return JsApiJson.update(getName(), new JSONObject());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void call(final JsApiAction action) {
        // A wrong method name stops here, before anything is posted to the UI thread.
        if (!"showMessage".equals(action.method)) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown dialog call: %s", action.method);
            return;
        }
        // Actions arrive on the bridge's thread; dialogs are made on the UI thread.
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = _alertUtils.createAlertBuilder();
                // With no builder to be had, nothing is shown and the page is not told.
                if (builder != null) {
                    // A missing title or message becomes an empty string. The OK button has no
                    // listener, so it only closes the dialog.
                    builder.setTitle(action.data.optString("title")).setMessage(action.data.optString("message"))
                            .setPositiveButton(R.string.al_ok, null).show();
                }
            }
        });
    }
}
