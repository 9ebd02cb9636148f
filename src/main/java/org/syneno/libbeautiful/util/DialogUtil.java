/*
 * Static helpers that create and show a ProgressDialog from an Activity, and dismiss a dialog if
 * it is still showing; callers keep the returned dialog to pass back for dismissal.
 */
package org.syneno.libbeautiful.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * dialog util
 */

public class DialogUtil {

    public static void dismissProgressDialog(ProgressDialog mProgressDialog) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog mProgressDialog = null;
        if (context != null && context instanceof Activity) {
            if (message == null) message = "";
            // Called off the main thread, this builds nothing and returns null, so callers must
            // cope with a null dialog, which dismissProgressDialog accepts.
            if (Thread.currentThread() == context.getMainLooper().getThread()) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        }
        return mProgressDialog;
    }

}
