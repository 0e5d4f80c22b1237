package com.elvafen.heizungsinfoandroid.foliomodel;

import android.net.Uri;

/**
 * A link area over the page, with optional images for its up and pressed states.
 */
public class HyperlinkOverlay extends Overlay {

    public Uri uri;
    public boolean requestNavigationConfirmation;
    public boolean openInApplication;
    public Uri upStateAssetUri;
    public Uri downStateAssetUri;

    public HyperlinkOverlay(String id) {
        super(id);
    }
}
