/*
 * Builds the view for one state of a multi-state overlay by asking the overlay factory for one
 * child view per contained overlay. Each child is placed at its bounds for the current
 * orientation, turned into layout parameters against the page size. Overlays with no bounds in
 * this orientation, or for which the factory returns null, are left out. ReadyFollower ties the
 * state's readiness to the children that were added. Touches are never taken from the children; a
 * touch down only records a use on the tracker it was given.
 */
package com.elvafen.heizungsinfoandroid.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.elvafen.heizungsinfoandroid.analytics.overlays.OverlayTracker;
import com.elvafen.heizungsinfoandroid.content.IContent;
import com.elvafen.heizungsinfoandroid.content.delegates.ContentLifecycleDelegate;
import com.elvafen.heizungsinfoandroid.foliomodel.Dimension;
import com.elvafen.heizungsinfoandroid.foliomodel.MultiStateOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.Overlay;
import com.elvafen.heizungsinfoandroid.folioview.controller.FolioViewUtils;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One state of a multi-state overlay: its overlays at their bounds within the multi-state
 * overlay's, at the page's scale. Ready once they all are.
 */
public class StateView extends FrameLayout implements IContent {

    /**
     * Passed in rather than created, so uses of any state are counted for the multi-state overlay
     * that owns it.
     */
    private final OverlayTracker _overlayTracker;
    private final ContentLifecycleDelegate _lifecycle;

    StateView(Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore dataStore, Orientation orientation, OverlayFactory overlayFactory, FolioViewUtils folioViewUtils, ThreadUtils threadUtils, OverlayTracker overlayTracker, SignalFactory signalFactory) {
        super(context);
        _overlayTracker = overlayTracker;
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        // The reference size that toLayoutParams scales each child's bounds against.
        final Dimension pageSize = folioViewUtils.getPageSize(article, orientation);
        final List<IContent> children = new ArrayList<IContent>();
        for (Overlay overlay : state.overlays) {
            // Picks the bounds for the orientation this view was built for; the other
            // orientation's bounds are not used.
            final Rect bounds = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
            // The factory is not called for an overlay without bounds here, so no view is made
            // that could not be placed.
            final IOverlayView child = bounds != null ? overlayFactory.contentForOverlay(context, article, overlay, dataStore, orientation) : null;
            if (child != null) {
                children.add(child);
                addView(child.getView(), folioViewUtils.toLayoutParams(bounds, pageSize));
            }
        }
        // Only the children actually added are followed; a state whose overlays were all skipped
        // leaves an empty list.
        ReadyFollower.follow(_lifecycle, children, threadUtils);
    }

    /**
     * A touch on any of the state's overlays is a use of the multi-state overlay.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            _overlayTracker.trackStart(false);
        }
        // Always false, so every event still reaches the child overlays; this method only observes
        // the touch down.
        return false;
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate() {
        return _lifecycle;
    }

    @Override
    public StateView getView() {
        return this;
    }
}
