// Stand-in for the maker's loading dialog: a spinner with the text given in the "text" argument.
package org.aurona.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class LoadingDialogFragment extends DialogFragment {
    private int type;

    /** The look of the dialog; the callers use several names for it. Only the plain look exists. */
    public void setDialogType(int type) {
        this.type = type;
    }

    public void setMode(int type) {
        setDialogType(type);
    }

    public void setStyleType(int type) {
        setDialogType(type);
    }

    public void setType(int type) {
        setDialogType(type);
    }

    public void setProgressStyle(int type) {
        setDialogType(type);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        Bundle args = getArguments();
        if (args != null && args.getString("text") != null) {
            dialog.setMessage(args.getString("text"));
        }
        setCancelable(false);
        return dialog;
    }
}
