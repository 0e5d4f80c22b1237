package com.elvafen.heizungsinfoandroid.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.folioview.gesture.OnGestureListener;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;
import com.elvafen.heizungsinfoandroid.web.DpsWebChromeClient;
import com.elvafen.heizungsinfoandroid.web.WebViewUtils;

/**
 * The app's web views: the viewer's settings, the client that routes navto and goto links and
 * injects the bridge scripts, the bridge as window.DpsWebView, and a gesture listener the reading
 * screen asks about the touches on it.
 */
public abstract class DpsAbstractWebView extends WebView implements JavascriptEventHandler {

    // Set from the bridge's thread, read by the app's.
    private volatile boolean _touchConsumedByPage;

    private final DpsWebViewGestureListener _gestureListener;

    private ActivityLifecycleService _activityLifecycleService;

    /**
     * @param overlayId The overlay shown, for analytics; null for a page.
     */
    protected DpsAbstractWebView(Context context, String overlayId) {
        super(context);
        MainApplication.getApplication().getApplicationGraph().get(WebViewUtils.class).applyViewerConfig(this);
        // Folio pages are files on the device, which web views no longer read by default.
        getSettings().setAllowFileAccess(true);
        setWebViewClient(new DpsWebViewClient());
        setWebChromeClient(new DpsWebChromeClient());
        addJavascriptInterface(new DpsWebViewJavascriptInterface(this, overlayId), "DpsWebView");

        _gestureListener = new DpsWebViewGestureListener(this);
    }

    /**
     * While the view's activity is paused, so are the page's scripts and media.
     */
    protected void pauseWithActivity(ActivityLifecycleService activityLifecycleService) {
        _activityLifecycleService = activityLifecycleService;
    }

    /**
     * The reading screen's gestures ask it about the touches on the view, also while the view is
     * hidden and Android gives it none.
     */
    public OnGestureListener getGestureListener() {
        return _gestureListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (_activityLifecycleService != null) {
            _activityLifecycleService.getActivityPausedSignal().add(_activityPaused);
            _activityLifecycleService.getActivityResumedSignal().add(_activityResumed);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (_activityLifecycleService != null) {
            _activityLifecycleService.getActivityPausedSignal().remove(_activityPaused);
            _activityLifecycleService.getActivityResumedSignal().remove(_activityResumed);
        }
        super.onDetachedFromWindow();
    }

    private final Signal.Handler<Activity> _activityPaused = new Signal.Handler<Activity>() {
        @Override
        public void onDispatch(Activity activity) {
            if (activity == getContext()) {
                onPause();
            }
        }
    };

    private final Signal.Handler<Activity> _activityResumed = new Signal.Handler<Activity>() {
        @Override
        public void onDispatch(Activity activity) {
            if (activity == getContext()) {
                onResume();
            }
        }
    };

    /**
     * Called once a page has loaded and the bridge scripts are in it.
     */
    public abstract void onPageFinished();

    /**
     * Loads the view's content; true when it did.
     */
    public abstract boolean loadContent();

    public boolean isUserInteractionEnabled() {
        return true;
    }

    @Override
    public void onJSEvent(String type, int x, int y, int dx, int dy, boolean consumed) {
        _touchConsumedByPage = consumed;
    }

    /**
     * The app scrolls a move unless the page consumes the touch it belongs to.
     */
    @Override
    public boolean canScroll(int x, int y, int translateX, int translateY) {
        return !_touchConsumedByPage;
    }
}
