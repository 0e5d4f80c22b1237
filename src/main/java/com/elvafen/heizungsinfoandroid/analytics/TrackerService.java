package com.elvafen.heizungsinfoandroid.analytics;

import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stands in for the analytics backend, an outside service that is not rebuilt: each event is
 * recorded here and logged.
 */
@Singleton
public class TrackerService {

    private final List<String> _events = new ArrayList<String>();

    @Inject
    public TrackerService() {
    }

    public void trackURLClicks(String url, UrlDestination destination, String overlayId, OverlayType overlayType) {
        record(String.format("urlClick url=%s destination=%s overlay=%s type=%s", url, destination, overlayId, overlayType));
    }

    /**
     * @param automatic True when the app started the overlay, false when the reader did.
     */
    public void trackOverlayStart(String overlayId, OverlayType overlayType, boolean automatic) {
        record(String.format("overlayStart overlay=%s type=%s automatic=%s", overlayId, overlayType, automatic));
    }

    public void trackEvent(String name, String data) {
        record(String.format("event name=%s data=%s", name, data));
    }

    /**
     * The events recorded so far, oldest first.
     */
    public synchronized List<String> getEvents() {
        return new ArrayList<String>(_events);
    }

    private synchronized void record(String event) {
        _events.add(event);
        DpsLog.i(DpsLogCategory.ANALYTICS, "%s", event);
    }
}
