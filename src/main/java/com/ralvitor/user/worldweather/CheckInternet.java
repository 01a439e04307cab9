/*
 * Reports connectivity from the system ConnectivityManager: true only when an active network
 * exists and is connected.
 */
package com.ralvitor.user.worldweather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class CheckInternet {

    Context context;

    public CheckInternet(Context context) {
        this.context = context;
    }

    public boolean isconnecting() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo, meaning no active network, short-circuits to false rather than
        // throwing.
        return networkInfo != null && networkInfo.isConnected();
    }
}
