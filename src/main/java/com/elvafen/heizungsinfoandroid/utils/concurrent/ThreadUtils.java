package com.elvafen.heizungsinfoandroid.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves work onto the UI thread.
 */
@Singleton
public class ThreadUtils {

    private final Handler _uiHandler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() {
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once on the main thread, else posts it there.
     */
    public void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            _uiHandler.post(runnable);
        }
    }

    /**
     * Posts to the UI thread after the delay. With replacePending, a post of the same runnable
     * still waiting is dropped first, so it runs once.
     */
    public void postOnUiThread(Runnable runnable, long delayMs, boolean replacePending) {
        if (replacePending) {
            _uiHandler.removeCallbacks(runnable);
        }
        _uiHandler.postDelayed(runnable, delayMs);
    }
}
