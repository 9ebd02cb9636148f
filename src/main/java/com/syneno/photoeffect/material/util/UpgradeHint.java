package com.syneno.photoeffect.material.util;

import android.app.AlertDialog;
import android.content.Context;

import com.syneno.beauty.photoeffect.R;

/**
 * Tells the user that a material needs a newer version of the app.
 */
public class UpgradeHint {

    public static void show(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.upgrade_hint)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
