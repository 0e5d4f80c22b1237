/*
 * Shows a web page over the folio page in a web view whose pausing follows the activity lifecycle.
 * loadContent hides the view, marks the lifecycle as LOADING and starts loading the overlay's URI.
 * onPageFinished shows the view again and marks it READY_TO_DISPLAY. The overlay data and the
 * tracker are handed out through the overlay-view interface.
 */
package com.elvafen.heizungsinfoandroid.content.overlays.web;

import android.content.Context;

import com.elvafen.heizungsinfoandroid.analytics.overlays.OverlayTracker;
import com.elvafen.heizungsinfoandroid.content.delegates.ContentLifecycleDelegate;
import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle.ReadyState;
import com.elvafen.heizungsinfoandroid.content.overlays.IOverlayDataStore;
import com.elvafen.heizungsinfoandroid.content.overlays.IOverlayView;
import com.elvafen.heizungsinfoandroid.foliomodel.WebviewOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;
import com.elvafen.heizungsinfoandroid.webview.DpsAbstractWebView;

/**
 * A web page over the page. Hidden while it loads, so that no blank view covers the page; a tap
 * on it then loads it again. While the activity is paused, so are the page's scripts and media.
 */
public class WebOverlayView extends DpsAbstractWebView implements IOverlayView {

    private final WebviewOverlay _overlay;
    private final ContentLifecycleDelegate _lifecycle;
    private final OverlayTracker _tracker;

    public WebOverlayView(Context context, Article article, WebviewOverlay overlay, IOverlayDataStore dataStore, ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory) {
        // The overlay id goes to the base web view along with the context.
        super(context, overlay.id);
        _overlay = overlay;
        // Registered before the first load, so the page's scripts and media are paused with the
        // activity from the start.
        pauseWithActivity(activityLifecycleService);
        // Must be created before loadContent, which sets its state; called in the other order,
        // that call would find no delegate.
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        // A tracker of its own per view, tagged as a web-view overlay.
        _tracker = new OverlayTracker(overlay, OverlayType.WEBVIEW);
        loadContent();
    }

    public WebviewOverlay getFolioOverlay() {
        return _overlay;
    }

    @Override
    public boolean loadContent() {
        // INVISIBLE, unlike GONE, keeps the view's space in the layout while the page loads.
        setVisibility(INVISIBLE);
        _lifecycle.setReadyState(ReadyState.LOADING);
        // The URI is passed as a string, so a relative folio path has already been made absolute
        // by the reader.
        loadUrl(_overlay.uri.toString());
        // Always reports that a load was started.
        return true;
    }

    @Override
    public void onPageFinished() {
        // Shown only once loading ends, at the same time as the lifecycle becomes ready.
        setVisibility(VISIBLE);
        _lifecycle.setReadyState(ReadyState.READY_TO_DISPLAY);
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate() {
        return _lifecycle;
    }

    @Override
    public WebOverlayView getView() {
        return this;
    }

    @Override
    public WebviewOverlay getData() {
        return _overlay;
    }

    @Override
    public OverlayTracker getTracker() {
        return _tracker;
    }
}
