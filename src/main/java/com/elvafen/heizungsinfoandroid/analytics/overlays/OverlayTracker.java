package com.elvafen.heizungsinfoandroid.analytics.overlays;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.analytics.TrackerService;
import com.elvafen.heizungsinfoandroid.foliomodel.Overlay;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;

/**
 * Reports the first use of an overlay's view. A view standing in for another overlay (a
 * hyperlink's button) has its own tracking switched off: what it does is reported instead.
 */
public class OverlayTracker {

    private final TrackerService _trackerService;
    private final Overlay _overlay;
    private final OverlayType _type;
    private boolean _ownTrackingEnabled = true;
    private boolean _started;

    public OverlayTracker(Overlay overlay, OverlayType type) {
        _overlay = overlay;
        _type = type;
        _trackerService = MainApplication.getApplication().getApplicationGraph().get(TrackerService.class);
    }

    public void setOwnTrackingEnabled(boolean enabled) {
        _ownTrackingEnabled = enabled;
    }

    /**
     * Reports once per view, so that every touch of a page's web overlay is not an event.
     *
     * @param automatic True when the app started the overlay, false when the reader did.
     */
    public void trackStart(boolean automatic) {
        if (_ownTrackingEnabled && !_started) {
            _started = true;
            _trackerService.trackOverlayStart(_overlay.id, _type, automatic);
        }
    }
}
