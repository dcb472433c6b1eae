/*
 * Reads the active connection from ConnectivityManager and reports whether it is connected or
 * which type it is.
 */
package com.lorvonia.cardforsik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the device's network connection.
 */
public class NetworkUtils {
    /**
     * getNetworkType result when there is no connection.
     */
    private static final int NETWORK_NONE = -1;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * NETWORK_NONE without a connection, else the connection's type:
     * ConnectivityManager.TYPE_MOBILE (0) or TYPE_WIFI (1), for example.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The type is read only when the network is connected, so a connecting network also gives
        // NETWORK_NONE.
        return info != null && info.isConnected() ? info.getType() : NETWORK_NONE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, a case both callers handle.
        return manager.getActiveNetworkInfo();
    }
}
