/*
 * The two orientations a page can be laid out for.
 */
package com.elvafen.heizungsinfoandroid.model;

public enum Orientation {
    PORTRAIT, LANDSCAPE
}
