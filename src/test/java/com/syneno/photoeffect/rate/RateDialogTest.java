/*
 * Tests of RateUtils.showRateIfNeeded and the rating dialog it shows. The open helper shows the
 * dialog and checks that it is visible. The tap helper clicks a view in the dialog and then drains
 * the main looper. With five stars, the rate button opens the store page and records the rating,
 * and a later call shows nothing. With two stars, the feedback button starts a mail intent. With
 * an even start count, no dialog appears.
 */
package com.syneno.photoeffect.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.lib.statistics.EventStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /** The app was started once (odd count, set by the Application), so the dialog opens. */
    private Dialog open(Activity activity) {
        new RateUtils().showRateIfNeeded(activity);
        // ShadowDialog keeps the most recently shown dialog, which gives the test a handle on the
        // dialog built inside RateUtils.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Click handlers may post follow-up work, so the looper is drained before any assertion
        // reads the dialog's state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = open(activity);
        // Showing the dialog already stores 1 under dont_show_again in apprate_prefs, before any
        // star is chosen.
        assertEquals(1, activity.getSharedPreferences("apprate_prefs", 0).getInt("dont_show_again", 0));
        // A five-star choice shows the rate button and hides the feedback button.
        tap(dialog, R.id.iv_star_5);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_rate).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_feedback).getVisibility());
        tap(dialog, R.id.iv_rate);

        // getNextStartedActivity returns the intent that the rate button passed to startActivity,
        // a view intent for the store page of this package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.syneno.beauty.photoeffect", store.getDataString());
        assertFalse(dialog.isShowing());
        // The rating is stored as the string "true" under rate_ed.
        assertEquals("true", EventStatistics.getValue(activity, "rate_ed", "rate_ed"));

        // Rated once: the next odd start shows no dialog.
        ShadowDialog.reset();
        new RateUtils().showRateIfNeeded(activity);
        // ShadowDialog was reset just above, so null here means this second call opened no new
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void lowRatingSendsTheFeedbackMail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = open(activity);
        // A two-star choice hides the rate button, which leaves the feedback path.
        tap(dialog, R.id.iv_star_2);
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_rate).getVisibility());
        tap(dialog, R.id.iv_feedback);

        // The feedback button sends a SENDTO mail intent. Its subject is fixed and its body
        // carries an "App Version:" line.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("for SquareMaker", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version:1.0\n"));
        // Choosing feedback records "1" under is_rate_this_time.
        assertEquals("1", EventStatistics.getValue(activity, "is_rate_this_time", "key"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void evenStartCountShowsNoDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Overwrites the start count stored under into_app/times with 2. An even count makes
        // showRateIfNeeded skip the dialog.
        EventStatistics.setValue(activity, "into_app", "times", "2");
        new RateUtils().showRateIfNeeded(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
