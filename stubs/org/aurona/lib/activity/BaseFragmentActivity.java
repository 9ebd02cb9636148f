// Stand-in for the maker's base library fragment activity: the common base of the fragment-hosting screens.
package org.aurona.lib.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    private ProgressDialog loadingDialog;

    /** Shows a modal "loading" dialog while work runs; a second call keeps the one shown. */
    public void showLoadingDialog() {
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /** Called when the screen goes back to its first state; subclasses add their own. */
    public void resetState() {
        dismissLoadingDialog();
    }
}
