package com.elvafen.heizungsinfoandroid.foliomodel;

/**
 * An image larger than its frame, moved about in it by dragging; its dimension is in folio units.
 */
public class ImagePanOverlay extends Overlay {

    public RasterAsset image;

    public ImagePanOverlay(String id) {
        super(id);
    }
}
