/*
 * Both checks read the active network from ConnectivityManager and treat a missing network the
 * same as a disconnected one.
 */
package com.calrorio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection checks. getNetworkState: 0 no connection, 1 Wi-Fi, 2 any other connection.
 */
public class NetworkUtil {

    public static boolean isNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Mobile data, Ethernet or any other non-Wi-Fi connected type returns 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, which is why both callers check for null.
        return manager.getActiveNetworkInfo();
    }
}
