package com.elvafen.heizungsinfoandroid.foliomodel;

/**
 * The orientations a folio can be read in; NONE when it declares none usable.
 */
public enum SupportedOrientations {
    NONE, PORTRAIT_ONLY, LANDSCAPE_ONLY, BOTH
}
