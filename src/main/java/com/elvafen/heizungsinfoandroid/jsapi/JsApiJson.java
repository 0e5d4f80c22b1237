package com.elvafen.heizungsinfoandroid.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shape services send their state in: {"path": name, "update": {...}}.
 */
final class JsApiJson {

    private JsApiJson() {
    }

    static JSONObject update(String path, JSONObject update) throws JSONException {
        return new JSONObject().put("path", path).put("update", update);
    }
}
