package com.elvafen.heizungsinfoandroid.jsapi;

import org.json.JSONObject;

/**
 * One action the page's bridge sends: {"destination": service name, "action": "add" or "call",
 * "method": what to call, "data": its arguments}.
 */
public class JsApiAction {

    public final String action;
    public final String method;
    public final JSONObject data;
    private final String _destination;

    public JsApiAction(JSONObject json) {
        _destination = json.optString("destination");
        action = json.optString("action");
        method = json.optString("method");
        final JSONObject data = json.optJSONObject("data");
        this.data = data != null ? data : new JSONObject();
    }

    public String getDestination() {
        return _destination;
    }
}
