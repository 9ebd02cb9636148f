// Stand-in for the maker's base fragment activity of the editors: holds the screen's one progress dialog.
package org.aurona.lib.activity;

import android.support.v4.app.FragmentActivity;

public class FragmentActivityTemplate extends FragmentActivity {
    /** The progress dialog shown now, if any. */
    protected LoadingDialogFragment dialogFragment;

    /** Shows a modal progress dialog; a second call keeps the one shown. */
    public void showProcessDialog() {
        if (isFinishing() || dialogFragment != null) return;
        try {
            dialogFragment = new LoadingDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
            dialogFragment = null;
        }
    }

    public void dismissProcessDialog() {
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
            dialogFragment = null;
        }
    }
}
