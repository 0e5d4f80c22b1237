package com.elvafen.heizungsinfoandroid.model;

/**
 * Where a folio is being read: the index of the article in focus.
 */
public final class ScrollPosition {

    /**
     * Nothing read yet: the reader starts at the first article of the folio's binding, which for
     * a right-bound folio is the last index, so this is no index.
     */
    public static final ScrollPosition BEGINNING = new ScrollPosition(-1);

    private final int _focusIndex;

    public ScrollPosition(int focusIndex) {
        _focusIndex = focusIndex;
    }

    public int getFocusIndex() {
        return _focusIndex;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ScrollPosition && ((ScrollPosition) other)._focusIndex == _focusIndex;
    }

    @Override
    public int hashCode() {
        return _focusIndex;
    }
}
