package com.elvafen.heizungsinfoandroid.foliomodel;

import android.net.Uri;

/**
 * A file a folio shows, by where it is on the device.
 */
public abstract class Asset {

    public final Uri uri;

    protected Asset(Uri uri) {
        this.uri = uri;
    }
}
