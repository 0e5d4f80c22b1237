/*
 * Provides the shared play/pause frame for media overlays: a text control that shows the state, a
 * click that switches between the subclass's play and pause, and the playing flag. A subclass
 * starts its media in play and calls started once the media runs, and its pause calls stopped.
 * Both started and stopped report to the playback manager and repaint the control.
 */
package com.elvafen.heizungsinfoandroid.content.overlays;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvafen.heizungsinfoandroid.R;
import com.elvafen.heizungsinfoandroid.analytics.overlays.OverlayTracker;
import com.elvafen.heizungsinfoandroid.content.MediaPlaybackManager;
import com.elvafen.heizungsinfoandroid.content.delegates.ContentLifecycleDelegate;
import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle.ReadyState;
import com.elvafen.heizungsinfoandroid.foliomodel.Overlay;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

/**
 * A media overlay: a tap plays or pauses it, one media plays at a time, and it pauses when it
 * leaves the window. Nothing to load: ready at once. Its play/pause button has no art: a solid
 * patch with a word, green to play and red to pause, white text on both.
 */
abstract class MediaOverlayView extends FrameLayout implements IOverlayView, MediaPlaybackManager.Playback {

    private final Overlay _overlay;
    private final MediaPlaybackManager _mediaManager;
    private final OverlayTracker _tracker;
    private final ContentLifecycleDelegate _lifecycle;
    private final TextView _control;
    /**
     * Set only by started and stopped; clicks and subclasses read it through isPlaying.
     */
    private boolean _playing;

    /**
     * controlLayout decides where the control sits; AudioOverlayView passes one that fills the
     * overlay.
     */
    MediaOverlayView(Context context, Overlay overlay, OverlayType type, MediaPlaybackManager mediaManager, SignalFactory signalFactory, LayoutParams controlLayout) {
        super(context);
        _overlay = overlay;
        _mediaManager = mediaManager;
        _tracker = new OverlayTracker(overlay, type);
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        _lifecycle.setReadyState(ReadyState.READY_TO_DISPLAY);
        _control = new TextView(context);
        _control.setTextColor(Color.WHITE);
        _control.setGravity(Gravity.CENTER);
        // 8 dp in pixels: at density 2, this gives 16 px on each side.
        final int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        _control.setPadding(padding, padding, padding, padding);
        addView(_control, controlLayout);
        showPlaying(false);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only starting counts as a use on the tracker; pausing records nothing.
                if (_playing) {
                    pause();
                } else {
                    _tracker.trackStart(false);
                    play();
                }
            }
        });
    }

    /**
     * Starts the media, at once or once it is ready, and then calls started.
     */
    abstract void play();

    /**
     * Subclasses call this once their media really starts, not when play is called, since play may
     * only begin preparing.
     */
    void started() {
        _playing = true;
        _mediaManager.onPlaybackStarted(this);
        showPlaying(true);
    }

    /**
     * Subclasses call this from pause once the media halts.
     */
    void stopped() {
        _playing = false;
        _mediaManager.onPlaybackStopped(this);
        showPlaying(false);
    }

    boolean isPlaying() {
        return _playing;
    }

    private void showPlaying(boolean playing) {
        _control.setText(playing ? R.string.ov_pause : R.string.ov_play);
        // Red while playing, when the control offers pause; green otherwise.
        _control.setBackgroundColor(playing ? 0xFFB71C1C : 0xFF1B5E20);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A subclass that releases its player after calling super reaches this pause first, while
        // its player still exists.
        pause();
        super.onDetachedFromWindow();
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate() {
        return _lifecycle;
    }

    @Override
    public MediaOverlayView getView() {
        return this;
    }

    @Override
    public Overlay getData() {
        return _overlay;
    }

    @Override
    public OverlayTracker getTracker() {
        return _tracker;
    }
}
