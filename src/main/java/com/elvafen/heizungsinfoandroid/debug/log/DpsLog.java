package com.elvafen.heizungsinfoandroid.debug.log;

import android.util.Log;
import android.widget.Toast;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import java.util.Locale;

/**
 * The app's one way to log: android.util.Log with the category as the tag.
 */
public final class DpsLog {

    private DpsLog() {
    }

    public static void v(DpsLogCategory category, String format, Object... args) {
        Log.v(category.name(), format(format, args));
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        Log.d(category.name(), format(format, args));
    }

    public static void i(DpsLogCategory category, String format, Object... args) {
        Log.i(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, String format, Object... args) {
        Log.w(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, Throwable t, String format, Object... args) {
        Log.w(category.name(), format(format, args), t);
    }

    public static void e(DpsLogCategory category, String format, Object... args) {
        Log.e(category.name(), format(format, args));
    }

    public static void e(DpsLogCategory category, Throwable t) {
        Log.e(category.name(), String.valueOf(t.getMessage()), t);
    }

    public static void e(DpsLogCategory category, Throwable t, String format, Object... args) {
        Log.e(category.name(), format(format, args), t);
    }

    /**
     * Logs the message and shows it to the user as a Toast on the UI thread.
     */
    public static void toast(DpsLogCategory category, final String message) {
        i(category, "%s", message);
        final MainApplication app = MainApplication.getApplication();
        app.getApplicationGraph().get(ThreadUtils.class).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    // A message without arguments is taken as it is, so a literal '%' in it cannot break it.
    private static String format(String format, Object... args) {
        return args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}
