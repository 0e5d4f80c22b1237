package com.elvafen.heizungsinfoandroid.foliomodel;

/**
 * An image (or a PDF page) over the page, per orientation; the thumbnail shows until it is ready.
 */
public class ImageOverlay extends Overlay {

    public Asset portraitAsset;
    public Asset landscapeAsset;
    public Asset portraitPdfThumbnail;
    public Asset landscapePdfThumbnail;

    public ImageOverlay(String id) {
        super(id);
    }
}
