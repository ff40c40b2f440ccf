/*
 * True only when the connectivity service exists and its active network reports connected.
 */
package net.zalberio.iraadio.assets;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network, as in airplane mode, reads as not connected.
        return info != null && info.isConnected();
    }
}
