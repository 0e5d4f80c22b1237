/*
 * Keeps user settings in the private "UserPrefs" file. Each key is the text of a string resource,
 * and every set dispatches that resource id on a change signal, so listeners can read the value
 * again.
 */
package com.elvafen.heizungsinfoandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The user's settings; a key is the text of its string resource.
 */
@Singleton
public class PreferencesService {

    private final Context _context;
    private final SharedPreferences _preferences;
    private final SignalFactory.SignalImpl<Integer> _changedSignal;

    @Inject
    public PreferencesService(Context context, SharedPreferencesFactory sharedPreferencesFactory, SignalFactory signalFactory) {
        _context = context;
        _preferences = sharedPreferencesFactory.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
        _changedSignal = signalFactory.createSignal();
    }

    public boolean getBoolean(int keyResId, boolean defaultValue) {
        return _preferences.getBoolean(_context.getString(keyResId), defaultValue);
    }

    public void setBoolean(int keyResId, boolean value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // handler that reads during the dispatch below sees the new value.
        _preferences.edit().putBoolean(_context.getString(keyResId), value).apply();
        // Dispatches even when the value did not change; handlers run on the caller's thread.
        _changedSignal.dispatch(keyResId);
    }

    /**
     * Carries the key's string resource id of a setting just set.
     */
    public Signal<Integer> getChangedSignal() {
        return _changedSignal;
    }
}
