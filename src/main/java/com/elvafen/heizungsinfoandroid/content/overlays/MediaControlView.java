package com.elvafen.heizungsinfoandroid.content.overlays;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.elvafen.heizungsinfoandroid.R;

/**
 * The play/pause button of a media overlay, which has no art of its own: a solid patch with a
 * word, green to play and red to pause, white text on both.
 */
class MediaControlView extends TextView {

    MediaControlView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        final int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        showPlaying(false);
    }

    void showPlaying(boolean playing) {
        setText(playing ? R.string.ov_pause : R.string.ov_play);
        setBackgroundColor(playing ? 0xFFB71C1C : 0xFF1B5E20);
    }
}
