package com.elvafen.heizungsinfoandroid.model;

import com.elvafen.heizungsinfoandroid.foliomodel.SupportedOrientations;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the library's folios.
 */
@Singleton
public class FolioFactory {

    @Inject
    public FolioFactory() {
    }

    /**
     * A folio not yet on the device; once its local root is set, its contents are read from there.
     */
    public Folio createFolio(ModificationKey key, String id, String title) {
        return new Folio(key, id, title, null, false, SupportedOrientations.NONE, null);
    }
}
