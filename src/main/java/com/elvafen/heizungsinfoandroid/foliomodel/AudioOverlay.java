package com.elvafen.heizungsinfoandroid.foliomodel;

import android.net.Uri;

/**
 * A sound, played and paused by a tap.
 */
public class AudioOverlay extends Overlay {

    public final Uri uri;

    public AudioOverlay(String id, Uri uri) {
        super(id);
        this.uri = uri;
    }
}
