/*
 * Checks for a connected active network and formats the sticker store's group-list request
 * address.
 */
package org.syneno.libfacestickercamera.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /** Address of the sticker store's group list for one app and function. */
    private static final String STICKER_GROUPS_URL = "http://stickers.example/%s/getGroupList?fun_name=%s";

    /**
     * False when the system gives no connectivity service, there is no active network, or that
     * network is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * appName fills the path and funName the fun_name query value, both inserted as given.
     */
    public static String buildRequestUrl(String appName, String funName, Context context) {
        return String.format(STICKER_GROUPS_URL, appName, funName);
    }
}
