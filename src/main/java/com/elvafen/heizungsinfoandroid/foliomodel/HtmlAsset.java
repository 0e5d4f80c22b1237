/*
 * Marks an asset as an HTML page; it carries only its URI.
 */
package com.elvafen.heizungsinfoandroid.foliomodel;

import android.net.Uri;

/**
 * An HTML page.
 */
public class HtmlAsset extends Asset {

    public HtmlAsset(Uri uri) {
        super(uri);
    }
}
