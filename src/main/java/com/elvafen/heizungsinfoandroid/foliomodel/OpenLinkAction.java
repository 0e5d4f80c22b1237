package com.elvafen.heizungsinfoandroid.foliomodel;

import android.net.Uri;

/**
 * Follows a link: navto and goto move the reader, other links open in the app's browser or in
 * another app.
 */
public class OpenLinkAction {

    public final Uri uri;
    public final boolean requestNavigationConfirmation;
    public final boolean openInApplication;

    public OpenLinkAction(Uri uri, boolean requestNavigationConfirmation, boolean openInApplication) {
        this.uri = uri;
        this.requestNavigationConfirmation = requestNavigationConfirmation;
        this.openInApplication = openInApplication;
    }
}
