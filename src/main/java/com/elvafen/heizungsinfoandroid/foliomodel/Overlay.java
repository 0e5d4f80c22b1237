package com.elvafen.heizungsinfoandroid.foliomodel;

import android.graphics.Rect;

/**
 * Something interactive placed over a page; its bounds are in folio units, per orientation.
 */
public abstract class Overlay {

    public final String id;
    public Rect portraitBounds;
    public Rect landscapeBounds;
    public String contentDescriptionForAutomation;

    protected Overlay(String id) {
        this.id = id;
    }
}
