/*
 * Shows one state of a multi-state overlay at a time, as a child view built by the OverlayFactory
 * and replaced on each change. The state index starts from the data store and is written back on
 * every change. The view's ready state follows the current state view through ReadyFollower. Taps
 * and a slideshow task both advance through showNextState. The task runs while _playing is set,
 * which attaching sets when slideshowDelay is above zero and detaching clears.
 */
package com.elvafen.heizungsinfoandroid.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.elvafen.heizungsinfoandroid.analytics.overlays.OverlayTracker;
import com.elvafen.heizungsinfoandroid.content.ContentReadyHandler;
import com.elvafen.heizungsinfoandroid.content.IContent;
import com.elvafen.heizungsinfoandroid.content.delegates.ContentLifecycleDelegate;
import com.elvafen.heizungsinfoandroid.content.overlays.binding.OverlayBindingActionService;
import com.elvafen.heizungsinfoandroid.foliomodel.MultiStateOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import java.util.Collections;

/**
 * Shows one state of the overlay at a time, starting at the one the data store kept; a tap on
 * it, or its slideshow while it is in a window, shows the next.
 */
public class MultiStateOverlayView extends FrameLayout implements IOverlayView {

    /**
     * Makes the task that moves a view's slideshow on and posts itself again while it plays.
     */
    public static class PlaySlideshowTaskFactory {

        /**
         * The task reads _playing at each run, so after detaching its next run neither advances
         * nor reposts, and the chain ends.
         */
        public Runnable create(final MultiStateOverlayView view) {
            return new Runnable() {
                @Override
                public void run() {
                    if (view._playing) {
                        view.showNextState();
                        view._threadUtils.postOnUiThread(this, view._overlay.slideshowDelay, true);
                    }
                }
            };
        }
    }

    private final Article _article;
    private final MultiStateOverlay _overlay;
    private final IOverlayDataStore _dataStore;
    private final Orientation _orientation;
    private final OverlayFactory _overlayFactory;
    private final ThreadUtils _threadUtils;
    private final OverlayTracker _tracker;
    private final ContentLifecycleDelegate _lifecycle;
    /**
     * One task per view, made at construction by the factory.
     */
    private final Runnable _slideshowTask;
    /**
     * Index into states of the state shown; the data store receives each new value.
     */
    private int _stateIndex;
    private StateView _stateView;
    /**
     * Follows only the current state view, and is disabled when that view is replaced.
     */
    private ContentReadyHandler _stateReadyHandler;
    private boolean _playing;

    public MultiStateOverlayView(Article article, MultiStateOverlay overlay, IOverlayDataStore dataStore, Context context, Orientation orientation, OverlayFactory overlayFactory, ActivityLifecycleService activityLifecycleService, PlaySlideshowTaskFactory slideshowTaskFactory, SignalFactory signalFactory, ThreadUtils threadUtils, OverlayBindingActionService bindingService) {
        super(context);
        _article = article;
        _overlay = overlay;
        _dataStore = dataStore;
        _orientation = orientation;
        _overlayFactory = overlayFactory;
        _threadUtils = threadUtils;
        _tracker = new OverlayTracker(overlay, OverlayType.MULTISTATE);
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        _slideshowTask = slideshowTaskFactory.create(this);

        // Null when nothing has been stored yet, which starts the overlay at state 0.
        final Integer kept = (Integer) dataStore.getOverlayData(article, overlay);
        showState(kept != null ? kept : 0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                _tracker.trackStart(false);
                showNextState();
            }
        });
    }

    private void showNextState() {
        // Wraps around: with 3 states, index 2 goes to 0.
        showState((_stateIndex + 1) % _overlay.states.size());
    }

    private void showState(int index) {
        if (_stateView != null) {
            // Disabled first, so the removed state view can no longer change this view's ready
            // state.
            _stateReadyHandler.setEnabled(false);
            removeView(_stateView);
        }
        _stateIndex = index;
        // Stored at once, so a view built later for the same article and overlay starts on this
        // state.
        _dataStore.setOverlayData(_article, _overlay, index);
        // The state view shares this overlay's tracker.
        _stateView = _overlayFactory.createStateView(getContext(), _article, _overlay.states.get(index), _dataStore, _orientation, _tracker);
        addView(_stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Until the new state is ready the view keeps the ready state it has.
        _stateReadyHandler = ReadyFollower.follow(_lifecycle, Collections.<IContent>singletonList(_stateView), _threadUtils);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A delay of 0 or less means no slideshow; only taps change the state.
        if (_overlay.slideshowDelay > 0) {
            // Set before posting, so the task's first run advances.
            _playing = true;
            _tracker.trackStart(true);
            _threadUtils.postOnUiThread(_slideshowTask, _overlay.slideshowDelay, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A task that is already posted still runs once, then stops on this flag.
        _playing = false;
        super.onDetachedFromWindow();
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate() {
        return _lifecycle;
    }

    @Override
    public MultiStateOverlayView getView() {
        return this;
    }

    @Override
    public MultiStateOverlay getData() {
        return _overlay;
    }

    @Override
    public OverlayTracker getTracker() {
        return _tracker;
    }
}
