package com.elvafen.heizungsinfoandroid.foliomodel;

/**
 * A frame whose content, as wide as the frame and taller, scrolls up and down in it.
 */
public class ScrollableFrameOverlay extends Overlay {

    public RasterAsset content;

    public ScrollableFrameOverlay(String id) {
        super(id);
    }
}
