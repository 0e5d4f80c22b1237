/*
 * Publishes how the app is set up. It registers with no signal, so the page gets these values only
 * with the first update, read when it is built.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.utils.AssetUtils;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * How the app is set up: the banner, the HTML library and the viewer's version.
 */
@Singleton
public class ConfigurationApi extends JsApiService {

    private final AssetUtils _assetUtils;

    @Inject
    ConfigurationApi(AssetUtils assetUtils) {
        _assetUtils = assetUtils;
    }

    @Override
    public String getName() {
        return "configurationService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            // All three values are read again each time the JSON is built, so banner availability
            // is evaluated on each call.
            return JsApiJson.update(getName(), new JSONObject()
                    .put("isBannerAvailable", _assetUtils.evaluateBannerAvailability())
                    .put("isHtmlLibraryAvailable", _assetUtils.isHtmlLibraryAvailable())
                    .put("viewerVersion", MainApplication.VIEWER_VERSION.toString()));
        } catch (JSONException e) {
            return null;
        }
    }
}
