/*
 * Maps the two location ids to folders and lists those available now. The constructor registers a
 * receiver for media mount, unmount, removal and eject broadcasts, and it dispatches a signal with
 * no value. Listeners then call getLocations again to see what changed.
 */
package com.elvafen.heizungsinfoandroid.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The storage locations: "internal" (the app's files folder) and "external" (its external files
 * folder, while mounted). Signals when external storage comes or goes.
 */
@Singleton
public class StorageUtils {

    /**
     * The ids getLocation accepts and StorageLocation.getId returns.
     */
    public static final String INTERNAL = "internal";
    public static final String EXTERNAL = "external";

    private final Context _context;
    private final SignalFactory.SignalImpl<Void> _storageChangedSignal;

    @Inject
    public StorageUtils(Context context, SignalFactory signalFactory) {
        _context = context;
        _storageChangedSignal = signalFactory.createSignal();

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: data Uri, and a filter with actions but no data scheme
        // would not match them.
        filter.addDataScheme("file");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the main thread, where registerReceiver without a handler delivers
                // broadcasts.
                _storageChangedSignal.dispatch(null);
            }
        }, filter);
    }

    /**
     * Null when there is no such location, or it is gone.
     */
    public StorageLocation getLocation(String volumeId) {
        if (INTERNAL.equals(volumeId)) {
            // Internal storage is returned without any check.
            return new StorageLocation(INTERNAL, _context.getFilesDir());
        }
        // External storage counts only in the MEDIA_MOUNTED state; a read-only mount or any other
        // state gives null.
        if (EXTERNAL.equals(volumeId) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            final File root = _context.getExternalFilesDir(null);
            // getExternalFilesDir can still give null when the storage cannot be used.
            return root != null ? new StorageLocation(EXTERNAL, root) : null;
        }
        return null;
    }

    /**
     * The locations there are now, internal first.
     */
    public List<StorageLocation> getLocations() {
        final List<StorageLocation> locations = new ArrayList<StorageLocation>();
        // The fixed order puts internal first; any id for which getLocation gives null is left
        // out.
        for (String id : new String[]{INTERNAL, EXTERNAL}) {
            final StorageLocation location = getLocation(id);
            if (location != null) {
                locations.add(location);
            }
        }
        return locations;
    }

    public Signal<Void> getStorageChangedSignal() {
        return _storageChangedSignal;
    }
}
