package com.elvafen.heizungsinfoandroid.foliomodel;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Images shown one after the other, fps a second, from the first again when it loops.
 */
public class ImageSequenceOverlay extends Overlay {

    public final List<Uri> frames = new ArrayList<Uri>();
    public int fps;
    public boolean loop;

    public ImageSequenceOverlay(String id) {
        super(id);
    }
}
