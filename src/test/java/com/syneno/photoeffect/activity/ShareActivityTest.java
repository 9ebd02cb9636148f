/*
 * Exercises the share screen under Robolectric with a 400x300 red JPEG written to the cache. Each
 * test starts the activity with the file's uri as a string extra. It then inspects the preview,
 * the share intents the buttons start, the ad slot, the timed home button or the expanding
 * preview. A static flag on the ad helper switches to the alternate layout and is reset in a
 * finally block.
 */
package com.syneno.photoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.rate.RateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** A 400x300 red JPEG, as an editor saves it. */
    private Uri savedPicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.jpg");
        // try-with-resources closes the stream, so the file is complete before the activity reads
        // it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    private ShareActivity start(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        // A null uri leaves the extra out, which drives the finish path.
        if (uri != null) intent.putExtra("uri", uri);
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent);
        return controller.setup().get();
    }

    /** Taps a share button and returns the intent it started. */
    private Intent press(ShareActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Expects a send intent aimed at the given package (null for the chooser form) with the uri as
     * its stream extra.
     */
    private void assertSends(Intent intent, String pkg, Uri uri) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(pkg, intent.getPackage());
        assertEquals(uri, intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void showsThePictureAndSharesIt() throws Exception {
        Uri uri = savedPicture();
        ShareActivity activity = start(uri.toString());

        Bitmap thumb = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.share_top_preview)).getDrawable()).getBitmap();
        // The thumbnail's longer side is 100, so 400x300 becomes 100x75 and (50, 37) is its
        // middle. The bounds leave room for JPEG noise.
        assertEquals(100, Math.max(thumb.getWidth(), thumb.getHeight()));
        int pixel = thumb.getPixel(50, 37);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
        // A rate dialog opens on start, and exactly one view is placed in the ad slot.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        ViewGroup adSlot = (ViewGroup) activity.findViewById(R.id.native_layout);
        assertEquals(1, adSlot.getChildCount());

        assertSends(press(activity, R.id.share_instagram), "com.instagram.android", uri);
        assertSends(press(activity, R.id.share_facebook), "com.facebook.katana", uri);
        assertSends(press(activity, R.id.share_whatsapp), "com.whatsapp", uri);
        // Despite its id, share_save sends to a fourth package, with text that starts with #.
        Intent twitter = press(activity, R.id.share_save);
        assertSends(twitter, "com.twitter.android", uri);
        assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).startsWith("#"));
        // Email and more both wrap a send with no package inside a chooser.
        for (int id : new int[]{R.id.share_email, R.id.share_more}) {
            Intent chooser = press(activity, id);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertSends((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT), null, uri);
        }
    }

    @Test
    public void noFillLeavesNoEmptyAdCard() throws Exception {
        ShareActivity activity = start(savedPicture().toString());
        // Idling lets the ad request answer. One no-fill must be logged under the activity's tag,
        // and the card inside the slot must not be left visible.
        shadowOf(Looper.getMainLooper()).idle();
        int noFills = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BitmobAdActivity")) {
            if (item.msg.equals("onError: no fill")) noFills++;
        }
        assertEquals(1, noFills);
        View card = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.native_layout)).getChildAt(0)).getChildAt(0);
        assertNotEquals(View.VISIBLE, card.getVisibility());
    }

    @Test
    public void newLayoutShowsThePictureInlineAndSharesToQqAndWeibo() throws Exception {
        Uri uri = savedPicture();
        // The flag is static, so it is reset in finally to keep later tests on the default layout.
        AdConfigHelper.useNewShareLayout = true;
        try {
            ShareActivity activity = start(uri.toString());
            ImageView inline = (ImageView) activity.findViewById(R.id.share_imageview);
            assertEquals(View.VISIBLE, inline.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.top_preview).getVisibility());
            // The inline picture is imageSize wide. In this layout the first two buttons target
            // other packages.
            assertEquals(activity.imageSize, ((BitmapDrawable) inline.getDrawable()).getBitmap().getWidth());
            assertSends(press(activity, R.id.share_instagram), "com.tencent.mobileqq", uri);
            assertSends(press(activity, R.id.share_facebook), "com.sina.weibo", uri);
        } finally {
            AdConfigHelper.useNewShareLayout = false;
        }
    }

    @Test
    public void previewExpandsAndCollapses() throws Exception {
        ShareActivity activity = start(savedPicture().toString());
        ImageView picture = (ImageView) activity.findViewById(R.id.picture_show);

        // Tapping the preview expands it to a picture imageSize wide, which is nine tenths of the
        // screen width.
        activity.findViewById(R.id.top_preview).performClick();
        assertTrue(activity.isExpanded);
        assertEquals(View.VISIBLE, picture.getVisibility());
        Bitmap full = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(activity.imageSize, full.getWidth());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 9 / 10, activity.imageSize);

        // A share while expanded collapses the picture first.
        activity.findViewById(R.id.share_whatsapp).performClick();
        assertFalse(activity.isExpanded);
        // The collapse takes looper time, and after 600 ms the picture is INVISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, picture.getVisibility());
    }

    @Test
    public void homeEnablesAfterHalfASecondAndReturns273() throws Exception {
        ShareActivity activity = start(savedPicture().toString());
        // Home starts disabled and is enabled after 500 ms of looper time. Pressing it finishes
        // with result code 273.
        assertFalse(activity.findViewById(R.id.share_home).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.findViewById(R.id.share_home).isEnabled());
        activity.findViewById(R.id.share_home).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(273, shadowOf(activity).getResultCode());
    }

    @Test
    public void aUriNamingNoFileStillShares() {
        // No file exists at this uri, so the preview bitmap is null. Sharing still sends the uri,
        // and back still finishes.
        Uri missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"));
        ShareActivity activity = start(missing.toString());
        assertNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.share_top_preview)).getDrawable()).getBitmap());
        assertSends(press(activity, R.id.share_whatsapp), "com.whatsapp", missing);
        activity.findViewById(R.id.share_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noUriFinishesAtOnce() {
        // Without a uri extra, the activity finishes during setup.
        assertTrue(start(null).isFinishing());
    }
}
