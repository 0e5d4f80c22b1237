/*
 * Publishes the setting that turns off the metered-download warning and publishes it again
 * whenever the preferences service signals a change.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import com.elvafen.heizungsinfoandroid.R;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.utils.PreferencesService;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The reader's settings: whether the metered-download warning is off.
 */
@Singleton
public class SettingsApi extends JsApiService {

    private final PreferencesService _preferencesService;

    @Inject
    SettingsApi(PreferencesService preferencesService) {
        _preferencesService = preferencesService;
        // The signal carries the changed key's resource id, but a change to any key sends the
        // update again.
        _preferencesService.getChangedSignal().add(new Signal.Handler<Integer>() {
            @Override
            public void onDispatch(Integer keyResId) {
                // The value is read again from preferences instead of being taken from the signal.
                sendUpdate(getInitJson());
            }
        });
    }

    @Override
    public String getName() {
        return "settingsService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            return JsApiJson.update(getName(), new JSONObject().put("warnUserDialogDisabled",
                    _preferencesService.getBoolean(R.string.pk_warnUserDialogDisabled, false)));
        } catch (JSONException e) {
            return null;
        }
    }
}
