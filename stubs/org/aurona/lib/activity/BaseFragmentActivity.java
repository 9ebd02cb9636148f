// Stand-in for the maker's base library fragment activity: the common base of the fragment-hosting screens.
package org.aurona.lib.activity;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    /** The screen's loading dialog while one is shown. */
    protected LoadingDialogFragment loadingDialog;

    /** Shows a modal "loading" dialog while work runs; a second call keeps the one shown. */
    public void showLoadingDialog() {
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();
            loadingDialog.show(getSupportFragmentManager(), "loading");
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    /** Called when the screen goes back to its first state; subclasses add their own. */
    public void resetState() {
        dismissLoadingDialog();
    }

    /** The name some screens use for dismissLoadingDialog. */
    public void dismissProcessDialog() {
        dismissLoadingDialog();
    }
}
