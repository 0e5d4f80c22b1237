/*
 * Lets a page handle every kind of overlay alike: the Android view to add, the folio overlay it
 * shows and the tracker that records its use.
 */
package com.elvafen.heizungsinfoandroid.content.overlays;

import android.view.View;

import com.elvafen.heizungsinfoandroid.analytics.overlays.OverlayTracker;
import com.elvafen.heizungsinfoandroid.content.IContent;
import com.elvafen.heizungsinfoandroid.foliomodel.Overlay;

/**
 * The view of one overlay of a page.
 */
public interface IOverlayView extends IContent {

    View getView();

    Overlay getData();

    OverlayTracker getTracker();
}
