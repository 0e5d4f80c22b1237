package com.elvafen.heizungsinfoandroid.utils;

import java.io.File;

/**
 * A volume folios are stored on; a folio's files are under root/folio id.
 */
public class StorageLocation {

    private final String _id;
    private final File _root;

    public StorageLocation(String id, File root) {
        _id = id;
        _root = root;
    }

    public String getId() {
        return _id;
    }

    public File getRoot() {
        return _root;
    }

    public boolean canWrite() {
        return _root.canWrite();
    }
}
