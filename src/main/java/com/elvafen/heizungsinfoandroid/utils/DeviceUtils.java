package com.elvafen.heizungsinfoandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.elvafen.heizungsinfoandroid.foliomodel.SupportedOrientations;
import com.elvafen.heizungsinfoandroid.model.Orientation;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the app knows of itself and the device it runs on.
 */
@Singleton
public class DeviceUtils {

    private static final String DEVICE_ID_KEY = "deviceId";

    private final Context _context;
    private final SharedPreferences _preferences;

    @Inject
    public DeviceUtils(Context context, SharedPreferencesFactory sharedPreferencesFactory) {
        _context = context;
        _preferences = sharedPreferencesFactory.getSharedPreferences("DevicePrefs", Context.MODE_PRIVATE);
    }

    public String getApplicationId() {
        return _context.getPackageName();
    }

    public String getMarketingVersion() {
        try {
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A UUID made on first use and kept until resetDeviceId.
     */
    public synchronized String getDeviceId() {
        String deviceId = _preferences.getString(DEVICE_ID_KEY, null);
        if (deviceId == null) {
            deviceId = resetDeviceId();
        }
        return deviceId;
    }

    /**
     * Makes and keeps a new device id, as a reregistration needs.
     */
    public synchronized String resetDeviceId() {
        final String deviceId = UUID.randomUUID().toString();
        _preferences.edit().putString(DEVICE_ID_KEY, deviceId).commit();
        return deviceId;
    }

    public Orientation getCurrentOrientation() {
        return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /**
     * Locks the activity to a single supported orientation, else leaves it free. With useSensor,
     * a locked activity still turns upside down with the device.
     */
    public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean useSensor) {
        int requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (orientations == SupportedOrientations.PORTRAIT_ONLY) {
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientations == SupportedOrientations.LANDSCAPE_ONLY) {
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        activity.setRequestedOrientation(requested);
    }
}
