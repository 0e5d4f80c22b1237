package com.elvafen.heizungsinfoandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The user's settings; a key is the text of its string resource.
 */
@Singleton
public class PreferencesService {

    private final Context _context;
    private final SharedPreferences _preferences;

    @Inject
    public PreferencesService(Context context, SharedPreferencesFactory sharedPreferencesFactory) {
        _context = context;
        _preferences = sharedPreferencesFactory.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(int keyResId, boolean defaultValue) {
        return _preferences.getBoolean(_context.getString(keyResId), defaultValue);
    }

    public void setBoolean(int keyResId, boolean value) {
        _preferences.edit().putBoolean(_context.getString(keyResId), value).apply();
    }
}
