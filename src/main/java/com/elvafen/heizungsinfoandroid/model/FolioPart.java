package com.elvafen.heizungsinfoandroid.model;

import com.elvafen.heizungsinfoandroid.utils.ModificationKey;

/**
 * A part of a folio. Parts share their folio's key.
 */
public abstract class FolioPart extends ContentImpl {

    protected FolioPart(ModificationKey key, String id) {
        super(key, id);
    }

    /**
     * Parts have no table: they are read again from their folio's files, so nothing is stored.
     */
    @Override
    public void persist() {
    }

    @Override
    public void unpersist() {
    }
}
