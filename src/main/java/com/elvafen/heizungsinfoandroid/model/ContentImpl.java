package com.elvafen.heizungsinfoandroid.model;

import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

/**
 * What folios and their parts share: identity, where they are installed, and the key that guards
 * changes to that. The columns are used by the subclasses that have a table.
 */
public abstract class ContentImpl {

    // Named without the underscore: FolioActivity reads it by reflection under this name.
    private final ModificationKey modificationKey;

    @DatabaseField(columnName = "id", id = true)
    private String _id;

    // -1 while not installed, as the upgrade SQL counts it.
    @DatabaseField(columnName = "installedVersion")
    private int _installedVersion = -1;

    @DatabaseField(columnName = "shouldPersist")
    private boolean _shouldPersist = true;

    @DatabaseField(columnName = "volumeId")
    private String _volumeId;

    // Not stored: whoever finds the files on the device says so anew each run.
    private boolean _viewable;

    private final SignalFactory.SignalImpl<List<PropertyChange<ContentImpl>>> _changedSignal =
            new SignalFactory.SignalImpl<List<PropertyChange<ContentImpl>>>();

    /**
     * For ORMLite: a loaded item can only be changed by whoever gets its fresh key.
     */
    protected ContentImpl() {
        modificationKey = new ModificationKey();
    }

    protected ContentImpl(ModificationKey key, String id) {
        modificationKey = key;
        _id = id;
    }

    public boolean validateKey(ModificationKey key) {
        return key == modificationKey;
    }

    protected ModificationKey getModificationKey() {
        return modificationKey;
    }

    protected void checkKey(ModificationKey key) {
        if (!validateKey(key)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
    }

    protected void changed(String propertyName, Object oldValue, Object newValue) {
        _changedSignal.dispatch(PropertyChange.<ContentImpl>createList(this, propertyName, oldValue, newValue));
    }

    public String getId() {
        return _id;
    }

    /**
     * The files of an item are in a folder named by its id.
     */
    public String getLocalStorageId() {
        return _id;
    }

    public String getVolumeId() {
        return _volumeId;
    }

    public boolean isViewable() {
        return _viewable;
    }

    public int getInstalledVersion() {
        return _installedVersion;
    }

    public boolean shouldPersist() {
        return _shouldPersist;
    }

    public Signal<List<PropertyChange<ContentImpl>>> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * The folio format carries no version: an item installed anew counts as version 0 and one
     * already installed keeps its version.
     */
    public void setInstalled(ModificationKey key, boolean installed) {
        checkKey(key);
        final int old = _installedVersion;
        _installedVersion = installed ? Math.max(old, 0) : -1;
        if (old != _installedVersion) changed("installedVersion", old, _installedVersion);
    }

    public void setViewable(ModificationKey key, boolean viewable) {
        checkKey(key);
        final boolean old = _viewable;
        _viewable = viewable;
        if (old != viewable) changed("viewable", old, viewable);
    }

    public void setVolumeId(ModificationKey key, String volumeId) {
        checkKey(key);
        final String old = _volumeId;
        _volumeId = volumeId;
        if (!Objects.equals(old, volumeId)) changed("volumeId", old, volumeId);
    }

    public abstract void persist() throws SQLException;

    public abstract void unpersist() throws SQLException;
}
