package com.elvafen.heizungsinfoandroid.foliomodel;

import android.net.Uri;

/**
 * A video, played and paused by a tap.
 */
public class VideoOverlay extends Overlay {

    public final Uri uri;

    public VideoOverlay(String id, Uri uri) {
        super(id);
        this.uri = uri;
    }
}
