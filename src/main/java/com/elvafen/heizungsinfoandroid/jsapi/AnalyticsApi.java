/*
 * Forwards the page's trackEvent calls to the tracker service. It has no state to publish, so its
 * first update is an empty object under its name.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import com.elvafen.heizungsinfoandroid.analytics.TrackerService;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Lets the page track an event: call "trackEvent" with {"name", "data"}.
 */
@Singleton
public class AnalyticsApi extends JsApiService {

    private final TrackerService _trackerService;

    @Inject
    AnalyticsApi(TrackerService trackerService) {
        _trackerService = trackerService;
    }

    @Override
    public String getName() {
        return "analyticsService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            // Gives {"path": "analyticsService", "update": {}}.
            return JsApiJson.update(getName(), new JSONObject());
        } catch (JSONException e) {
            // A failure to build the JSON yields null instead of an exception.
            return null;
        }
    }

    @Override
    protected void call(JsApiAction action) {
        if ("trackEvent".equals(action.method)) {
            // optString gives an empty string for a missing name or data, so an action without
            // them is still tracked, with empty fields.
            _trackerService.trackEvent(action.data.optString("name"), action.data.optString("data"));
        } else {
            // Any other method is logged and ignored; the page gets no reply.
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown analytics call: %s", action.method);
        }
    }
}
