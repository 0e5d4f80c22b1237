/*
 * Publishes the device's id and the app's id and marketing version once, with no later updates.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import com.elvafen.heizungsinfoandroid.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's and the device's ids.
 */
@Singleton
public class DeviceApi extends JsApiService {

    private final DeviceUtils _deviceUtils;

    @Inject
    DeviceApi(DeviceUtils deviceUtils) {
        _deviceUtils = deviceUtils;
    }

    @Override
    public String getName() {
        return "deviceService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            // Gives {"path": "deviceService", "update": {"deviceId", "applicationId",
            // "marketingVersion"}}.
            return JsApiJson.update(getName(), new JSONObject()
                    .put("deviceId", _deviceUtils.getDeviceId())
                    .put("applicationId", _deviceUtils.getApplicationId())
                    .put("marketingVersion", _deviceUtils.getMarketingVersion()));
        } catch (JSONException e) {
            return null;
        }
    }
}
