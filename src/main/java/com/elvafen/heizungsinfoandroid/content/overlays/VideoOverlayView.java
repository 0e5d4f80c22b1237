package com.elvafen.heizungsinfoandroid.content.overlays;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.analytics.overlays.OverlayTracker;
import com.elvafen.heizungsinfoandroid.content.MediaPlaybackManager;
import com.elvafen.heizungsinfoandroid.content.delegates.ContentLifecycleDelegate;
import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle.ReadyState;
import com.elvafen.heizungsinfoandroid.content.overlays.binding.OverlayBindingActionService;
import com.elvafen.heizungsinfoandroid.foliomodel.VideoOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.folioview.model.VideoOverlayViewModel;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;

/**
 * A video, played and paused by a tap, with its play/pause button at a corner; one media plays at
 * a time. It pauses when it leaves the window; the view model keeps where, for the next view.
 */
public class VideoOverlayView extends FrameLayout implements IOverlayView, MediaPlaybackManager.Playback {

    private final VideoOverlayViewModel _viewModel;
    private final MediaPlaybackManager _mediaManager;
    private final OverlayTracker _tracker;
    private final ContentLifecycleDelegate _lifecycle;
    private final VideoView _video;
    private final MediaControlView _control;

    public VideoOverlayView(Context context, Article article, VideoOverlayViewModel viewModel, Orientation orientation, OverlayBindingActionService bindingService, ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory) {
        super(context);
        _viewModel = viewModel;
        _mediaManager = MainApplication.getApplication().getApplicationGraph().get(MediaPlaybackManager.class);
        _tracker = new OverlayTracker(viewModel.getOverlay(), OverlayType.VIDEO);
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        // Nothing to load: the video shows once played.
        _lifecycle.setReadyState(ReadyState.READY_TO_DISPLAY);

        _video = new VideoView(context);
        _video.setVideoURI(viewModel.getOverlay().uri);
        _video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                _viewModel.setPosition(0);
                _mediaManager.stopped(VideoOverlayView.this);
                _control.showPlaying(false);
            }
        });
        addView(_video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        _control = new MediaControlView(context);
        addView(_control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_video.isPlaying()) {
                    pause();
                } else {
                    _tracker.trackStart(false);
                    _mediaManager.started(VideoOverlayView.this);
                    _video.seekTo(_viewModel.getPosition());
                    _video.start();
                    _control.showPlaying(true);
                }
            }
        });
    }

    @Override
    public void pause() {
        _mediaManager.stopped(this);
        if (_video.isPlaying()) {
            _viewModel.setPosition(_video.getCurrentPosition());
            _video.pause();
            _control.showPlaying(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate() {
        return _lifecycle;
    }

    @Override
    public VideoOverlayView getView() {
        return this;
    }

    @Override
    public VideoOverlay getData() {
        return _viewModel.getOverlay();
    }

    @Override
    public OverlayTracker getTracker() {
        return _tracker;
    }
}
