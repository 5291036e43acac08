/*
 * Answers whether the device is online and whether the active link is a mobile-data type, using
 * the system ConnectivityManager. A native hook runs once when the class loads. The manager is
 * fetched through NavigationSystem.getContext() when each instance is built, so that context must
 * already exist by then.
 */
package mivono.android.navigationsystem;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {
    static {
        nativeInit();
    }

    public boolean hasNetworkConnection() {
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // The NetworkInfo is logged through its toString, or as "null" when no network is active.
        NavigationSystem.LogI("HAS NETWORK:       " + info);

        if (info != null) {
            return info.isConnected();
        } else {
            return false;
        }
    }

    public boolean isConnectedOverMobileNetwork() {
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null) {
            int type = info.getType();
            // Any of the five TYPE_MOBILE variants counts as mobile, and Wi-Fi or any other type
            // gives false.
            return (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_DUN
                    || type == ConnectivityManager.TYPE_MOBILE_HIPRI
                    || type == ConnectivityManager.TYPE_MOBILE_MMS || type == ConnectivityManager.TYPE_MOBILE_SUPL);
        } else {
            return false;
        }
    }

    private ConnectivityManager connManager = (ConnectivityManager) NavigationSystem.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    private static native void nativeInit();


}
