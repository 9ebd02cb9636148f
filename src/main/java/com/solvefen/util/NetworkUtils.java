package com.solvefen.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Connectivity check and opening of the update link.
 */
public class NetworkUtils {
    private static final String PLAY_STORE = "com.android.vending";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the link in a viewer. With preferStore the Play Store app opens it when installed,
     * otherwise any app that can view it (a browser).
     */
    public static void openLink(Context context, String link, boolean preferStore) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (preferStore) {
            Intent store = new Intent(intent).setPackage(PLAY_STORE);
            if (store.resolveActivity(context.getPackageManager()) != null) {
                intent = store;
            }
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("no app can open " + link);
        }
    }
}
