/*
 * Records the resumed activity in MainApplication and clears the record on pause, so it names the
 * activity in the foreground.
 */
package com.elvafen.heizungsinfoandroid.utils;

import android.app.Activity;

import com.elvafen.heizungsinfoandroid.MainApplication;

/**
 * Base of the app's activities: keeps MainApplication.getCurrentActivity() current.
 */
public class DpsActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears only while this activity is still the one recorded, so it never removes an
        // activity that set itself in its own onResume.
        if (MainApplication.getCurrentActivity() == this) {
            MainApplication.setCurrentActivity(null);
        }
    }
}
