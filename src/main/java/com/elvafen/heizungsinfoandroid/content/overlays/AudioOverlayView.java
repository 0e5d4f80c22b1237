/*
 * Plays an overlay's sound through a MediaPlayer that is built on the first play and prepared off
 * the UI thread. MediaOverlayView turns taps into play and pause. Play creates the player, and the
 * player's prepared listener calls play again, which now starts it, marks it started and posts the
 * notification. Pause, which also runs when the sound completes, pauses the player if it is still
 * running, marks it stopped and cancels the notification. On detaching, the superclass pauses
 * first and then the player is released, so the next play builds a new one.
 */
package com.elvafen.heizungsinfoandroid.content.overlays;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.R;
import com.elvafen.heizungsinfoandroid.content.MediaPlaybackManager;
import com.elvafen.heizungsinfoandroid.content.overlays.binding.OverlayBindingActionService;
import com.elvafen.heizungsinfoandroid.foliomodel.AudioOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.image.BitmapFactory;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;
import com.elvafen.heizungsinfoandroid.utils.BitmapUtils;
import com.elvafen.heizungsinfoandroid.utils.MediaUtils;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

/**
 * A sound, its play/pause button filling the overlay. While it plays, a notification names it.
 */
public class AudioOverlayView extends MediaOverlayView {

    private static final String CHANNEL_ID = "audio";
    /**
     * Every audio overlay posts and cancels under this one id, so a second overlay's notification
     * replaces the first, and pausing either one removes it.
     */
    private static final int NOTIFICATION_ID = 1;

    private final Article _article;
    private final AudioOverlay _overlay;
    private final MediaUtils _mediaUtils;
    /**
     * Null until the first play, and null again after detaching or when preparePlayer returned
     * null.
     */
    private MediaPlayer _player;
    /**
     * False while the player prepares. A tap in that time does nothing, and the prepared listener
     * starts the sound once it can.
     */
    private boolean _prepared;

    public AudioOverlayView(Context context, Article article, AudioOverlay overlay, Orientation orientation, OverlayBindingActionService bindingService, BackgroundExecutor executor, ActivityLifecycleService activityLifecycleService, ThreadUtils threadUtils, MediaUtils mediaUtils, MediaPlaybackManager mediaManager, BitmapFactory bitmapFactory, BitmapUtils bitmapUtils, SignalFactory signalFactory) {
        super(context, overlay, OverlayType.AUDIO, mediaManager, signalFactory, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        _article = article;
        _overlay = overlay;
        _mediaUtils = mediaUtils;
    }

    @Override
    void play() {
        if (_player == null) {
            // Prepared off the UI thread; it starts once it can.
            _player = _mediaUtils.preparePlayer(_overlay.uri, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    _prepared = true;
                    play();
                }
            });
            // If preparePlayer returns null, _player stays null and the next tap tries again from
            // scratch.
            if (_player != null) {
                _player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // The player has already stopped here, so pause only marks it stopped and
                        // cancels the notification.
                        pause();
                    }
                });
            }
        } else if (_prepared) {
            _player.start();
            started();
            showNotification(true);
        }
    }

    @Override
    public void pause() {
        // Checks the superclass flag, not the player, so a sound that is still preparing is not
        // paused.
        if (isPlaying()) {
            // Done playing already when it completed.
            if (_player.isPlaying()) {
                _player.pause();
            }
            stopped();
            showNotification(false);
        }
    }

    private void showNotification(boolean show) {
        final NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (!show) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        final OverlayFactory factory = MainApplication.getApplication().getApplicationGraph().get(OverlayFactory.class);
        final RemoteViews views = factory.getViewForAudioNotification();
        views.setTextViewText(R.id.audio_notification_title, _article.getTitle());
        // The notification's text is the file name: for a uri ending in sounds/intro.mp3 it is
        // intro.mp3.
        views.setTextViewText(R.id.audio_notification_text, _overlay.uri.getLastPathSegment());
        final NotificationCompat.Builder builder = factory.getBuilderForAudioNotification(getContext())
                .setSmallIcon(R.drawable.audio_notification_icon).setContent(views).setOngoing(true);
        // Notification channels exist from Android O on, and a notification must name one there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getContext().getString(R.string.ov_audioChannel), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL_ID);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This runs after the superclass's pause, so the notification is gone before the player is
        // freed.
        if (_player != null) {
            _player.release();
            _player = null;
            _prepared = false;
        }
    }

    @Override
    public AudioOverlay getData() {
        return _overlay;
    }
}
