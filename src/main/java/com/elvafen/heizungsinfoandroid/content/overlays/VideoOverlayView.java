/*
 * Plays a video file inside a media overlay view, whose parent class supplies the play/pause
 * button and playback state through started, stopped and isPlaying. The resume position lives in
 * the view model rather than the view. play seeks to that position, pause stores the current one,
 * and completion resets it to zero. The VideoView is added beneath the button and fills the
 * overlay.
 */
package com.elvafen.heizungsinfoandroid.content.overlays;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.VideoView;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.content.MediaPlaybackManager;
import com.elvafen.heizungsinfoandroid.content.overlays.binding.OverlayBindingActionService;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.folioview.model.VideoOverlayViewModel;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;

/**
 * A video, its play/pause button at a corner. The view model keeps where it paused, for the next
 * view of it.
 */
public class VideoOverlayView extends MediaOverlayView {

    /**
     * Holds the resume position across views of the same overlay; this view only reads and writes
     * it.
     */
    private final VideoOverlayViewModel _viewModel;
    /**
     * Created here; its URI is set once, so every play uses the same file.
     */
    private final VideoView _video;

    public VideoOverlayView(Context context, Article article, VideoOverlayViewModel viewModel, Orientation orientation, OverlayBindingActionService bindingService, ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory) {
        // The playback manager comes from the application graph, and these layout params,
        // bottom-left, go to the parent class.
        super(context, viewModel.getOverlay(), OverlayType.VIDEO, MainApplication.getApplication().getApplicationGraph().get(MediaPlaybackManager.class),
                signalFactory, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        _viewModel = viewModel;
        _video = new VideoView(context);
        _video.setVideoURI(viewModel.getOverlay().uri);
        _video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Resets to the start; otherwise the next play would seek to the end and finish at
                // once.
                _viewModel.setPosition(0);
                // Tells the parent class playback has ended, so its button state matches the
                // finished video.
                stopped();
            }
        });
        // Under its button.
        addView(_video, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    void play() {
        // Seeks before start, so playback resumes where the last pause stored it, or at 0 after
        // completion.
        _video.seekTo(_viewModel.getPosition());
        _video.start();
        // Called after start, so the parent class sees playing only once the video has been
        // started.
        started();
    }

    @Override
    public void pause() {
        // A pause while stopped does nothing, so the stored position and the stopped state are
        // left alone.
        if (isPlaying()) {
            // The position is read before pausing and saved for the next play.
            _viewModel.setPosition(_video.getCurrentPosition());
            _video.pause();
            stopped();
        }
    }
}
