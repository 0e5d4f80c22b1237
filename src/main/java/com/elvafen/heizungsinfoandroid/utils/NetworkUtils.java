/*
 * Answers connectivity questions through the ConnectivityManager, fetched once at construction;
 * HttpUtils and UriUtils call isOnline before going to the network.
 */
package com.elvafen.heizungsinfoandroid.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkUtils {

    private final ConnectivityManager _connectivityManager;

    @Inject
    public NetworkUtils(Context context) {
        _connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkMetered() {
        return _connectivityManager.isActiveNetworkMetered();
    }

    @SuppressWarnings("deprecation")
    public boolean isOnline() {
        final NetworkInfo info = _connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, as does a network that is still
        // connecting.
        return info != null && info.isConnected();
    }
}
