/*
 * Reports whether the device's active network is connected, through ConnectivityManager. No active
 * network (null) counts as unavailable, and so does an active network that is not yet connected.
 */
package it.tornetro.pratyca.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * true se la rete attiva è connessa (serve ACCESS_NETWORK_STATE).
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
