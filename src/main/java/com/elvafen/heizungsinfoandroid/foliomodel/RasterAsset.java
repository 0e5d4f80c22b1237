package com.elvafen.heizungsinfoandroid.foliomodel;

import android.net.Uri;

/**
 * An image; its dimension is the size of the page it fills.
 */
public class RasterAsset extends Asset {

    public final Dimension dimension;

    public RasterAsset(Uri uri, Dimension dimension) {
        super(uri);
        this.dimension = dimension;
    }
}
