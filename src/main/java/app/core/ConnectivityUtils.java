/*
 * Reports whether the active network is connected or connecting, returning false when there is no
 * ConnectivityManager or no active network.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectivityUtils {
    public static boolean isNetworkConnectedSafe(Context context) {
        // Any exception here, such as a missing permission, is printed and reported as not
        // connected; isNetworkConnected lets it propagate instead.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
