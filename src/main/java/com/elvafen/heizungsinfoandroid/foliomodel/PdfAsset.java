/*
 * Marks an asset as a PDF page; it carries only its URI.
 */
package com.elvafen.heizungsinfoandroid.foliomodel;

import android.net.Uri;

/**
 * A PDF page.
 */
public class PdfAsset extends Asset {

    public PdfAsset(Uri uri) {
        super(uri);
    }
}
