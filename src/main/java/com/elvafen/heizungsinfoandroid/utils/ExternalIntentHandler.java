/*
 * Opens a Uri with ACTION_VIEW in whatever app the system picks and, only once an activity has
 * started, reports the click to the tracker as going to an external app.
 */
package com.elvafen.heizungsinfoandroid.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvafen.heizungsinfoandroid.analytics.TrackerService;
import com.elvafen.heizungsinfoandroid.analytics.UrlDestination;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands a Uri the app does not open itself to another app, and reports the click.
 */
@Singleton
public class ExternalIntentHandler {

    private final Context _context;
    private final TrackerService _trackerService;

    @Inject
    public ExternalIntentHandler(Context context, TrackerService trackerService) {
        _context = context;
        _trackerService = trackerService;
    }

    /**
     * False when no app takes the Uri.
     */
    public boolean handleUriWithAnalytics(Uri uri, String overlayId, OverlayType overlayType) {
        // NEW_TASK lets startActivity work from a context that is not an activity, such as the
        // application's.
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            _context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing is tracked when no app takes the Uri.
            return false;
        }
        _trackerService.trackURLClicks(uri.toString(), UrlDestination.EXTERNAL_APP, overlayId, overlayType);
        return true;
    }
}
