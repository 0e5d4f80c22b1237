/*
 * Handles touch gestures on one DpsAbstractWebView. A touch on a web overlay starts that overlay's
 * tracker. A tap on a view that is not visible asks it to load its content, and if that load
 * succeeds for an overlay with an HTTP URI, the click is reported to analytics. Scroll vectors
 * pass through unchanged. The tracker service is injected from the application graph in the
 * constructor.
 */
package com.elvafen.heizungsinfoandroid.webview;

import android.view.MotionEvent;
import android.view.View;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.analytics.TrackerService;
import com.elvafen.heizungsinfoandroid.analytics.UrlDestination;
import com.elvafen.heizungsinfoandroid.content.overlays.web.WebOverlayView;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.foliomodel.WebviewOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.folioview.gesture.OnGestureListener;
import com.elvafen.heizungsinfoandroid.utils.UriUtils;

import javax.inject.Inject;

public class DpsWebViewGestureListener extends OnGestureListener.SimpleOnGestureListener {
    @Inject TrackerService _trackerService;
    private final DpsAbstractWebView _dpsWebView;

    /**
     * The constructor is package-private, so only code in this package can create a listener for a
     * view.
     */
    DpsWebViewGestureListener(DpsAbstractWebView dpsWebView) {
        _dpsWebView = dpsWebView;
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // start tracking only if the user touches an overlay WebView
        if (_dpsWebView instanceof WebOverlayView) {
            ((WebOverlayView) _dpsWebView).getTracker().trackStart(false);
        }
        // A view that is not visible always claims the down event, even when user interaction is
        // disabled.
        if (_dpsWebView.getVisibility() != View.VISIBLE) {
            return true;
        }
        // For a visible view, the view's interaction setting decides whether the gesture is
        // claimed.
        return _dpsWebView.isUserInteractionEnabled();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Taps are handled only when the view is not visible; such a tap counts as handled even if
        // loadContent returns false.
        boolean reloadedContent = false;
        boolean handled = false;
        if (_dpsWebView.getVisibility() != View.VISIBLE) {
            reloadedContent = _dpsWebView.loadContent();
            handled = true;
        }

        // Reporting needs both a successful load and a web overlay view.
        if (reloadedContent && _dpsWebView instanceof WebOverlayView) {
            WebviewOverlay folioOverlay = ((WebOverlayView) _dpsWebView).getFolioOverlay();
            // Only http(s) overlay URIs are reported as clicks.
            if (UriUtils.isHttpUri(folioOverlay.uri)) {
                // report URL clicks in a web overlay view
                _trackerService.trackURLClicks(folioOverlay.uri.toString(), UrlDestination.IN_WEB_VIEWER, folioOverlay.id, OverlayType.WEBVIEW);
            }
        }
        // A tap on a visible view returns false and is left unhandled here.
        return handled;
    }

    @Override
    public OnGestureListener.Vector2D allowScroll(OnGestureListener.Vector2D rawValue) {
        // Every scroll is allowed: the raw vector is logged and returned as is.
        DpsLog.d(DpsLogCategory.WEBVIEW, "WebOverlayView allowScroll [%d, %d]", rawValue.x, rawValue.y);
        return rawValue;
    }

}
