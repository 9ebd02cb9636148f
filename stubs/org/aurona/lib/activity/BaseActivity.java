// Stand-in for the maker's base library activity: the common base of the app's screens.
package org.aurona.lib.activity;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    private android.app.ProgressDialog processDialog;

    /** Shows a modal "please wait" dialog while work runs; a second call keeps the one shown. */
    public void showProcessDialog() {
        if (isFinishing()) return;
        if (processDialog == null) {
            processDialog = new android.app.ProgressDialog(this);
            processDialog.setCancelable(false);
            processDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(android.content.DialogInterface dialog) {
                    onProcessDialogCanceled();
                }
            });
        }
        if (!processDialog.isShowing()) processDialog.show();
    }

    /** Called when the wait dialog is cancelled; screens override it to stop their work. */
    public void onProcessDialogCanceled() {
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) processDialog.dismiss();
    }
}
