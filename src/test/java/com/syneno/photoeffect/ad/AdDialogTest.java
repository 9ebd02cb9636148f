/*
 * Builds an AdDialog on a bare activity and lets its back ad finish loading with no fill. The
 * shown dialog must hide its native ad area, and OK must dismiss it with one confirm and no
 * cancel. show must also toggle: it reopens the same dialog after dismissal and closes it when it
 * is already showing.
 */
package com.syneno.photoeffect.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.syneno.beauty.photoeffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdDialogTest {

    @Test
    public void unfilledBackAdHidesTheAdAreaAndOkConfirms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdDialog adDialog = new AdDialog(activity);
        final int[] calls = new int[2];
        adDialog.setCallback(new AdDialog.Callback() {
            @Override
            public void onConfirm() {
                calls[0]++;
            }

            @Override
            public void onCancel() {
                calls[1]++;
            }
        });
        // Runs the queued main-thread work so the back ad's load has finished, here
        // unsuccessfully, before show reads that state.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adDialog.batmobiBackView.getIsSuccess());

        adDialog.show();
        // This Dialog object is kept and checked again after the later show calls, which is how
        // the test sees that the same dialog is reused.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.ly_home_nativead).getVisibility());

        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);

        // A second show after dismissal reattaches the same content; a call while showing closes it.
        adDialog.show();
        assertTrue(dialog.isShowing());
        // A show while the dialog is open is expected to close it, not stack a second one.
        adDialog.show();
        assertFalse(dialog.isShowing());
        adDialog.destroy();
    }
}
