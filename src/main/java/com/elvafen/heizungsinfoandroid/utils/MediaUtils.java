package com.elvafen.heizungsinfoandroid.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens the folio's media for playing.
 */
@Singleton
public class MediaUtils {

    private final Context _context;

    @Inject
    public MediaUtils(Context context) {
        _context = context;
    }

    /**
     * A player preparing the media off the UI thread, which tells the listener once it can start;
     * null, logged, when the media cannot be opened.
     */
    public MediaPlayer preparePlayer(Uri uri, MediaPlayer.OnPreparedListener listener) {
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(_context, uri);
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.OVERLAYS, e, "Cannot open %s", uri);
            player.release();
            return null;
        }
        player.setOnPreparedListener(listener);
        player.prepareAsync();
        return player;
    }
}
