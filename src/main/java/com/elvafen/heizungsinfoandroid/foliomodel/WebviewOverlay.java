package com.elvafen.heizungsinfoandroid.foliomodel;

import android.net.Uri;

/**
 * A web page over the page.
 */
public class WebviewOverlay extends Overlay {

    public final Uri uri;

    public WebviewOverlay(String id, Uri uri) {
        super(id);
        this.uri = uri;
    }
}
