/*
 * Exercises CropView through its CropResultListener in four cases: confirming a crop of a loaded
 * picture, cancelling, setting the rotation by scrolling the ruler, and confirming when the
 * picture file does not exist. Every listener call is appended to the shared results list, so the
 * order of success, error and cancel is checked by index. Each test writes a PNG into the cache
 * folder, passes it with setImgUri, and waits with await until the crop_load_hint view is gone.
 * awaitResult then waits for the first listener call after confirm.
 */
package com.syneno.photoeffect.widget.blend2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.syneno.beauty.photoeffect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {
    /**
     * Receives a Uri on success, the Throwable on an error and the string cancel on a cancel.
     */
    private final List<Object> results = new ArrayList<>();

    private CropView newCropView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CropView view = new CropView(activity);
        activity.setContentView(view);
        view.setCropResultListener(new CropView.CropResultListener() {
            public void onCropSuccess(Uri resultUri) { results.add(resultUri); }
            public void onCropError(Throwable error) { results.add(error); }
            public void onCropCancel() { results.add("cancel"); }
        });
        return view;
    }

    private static void await(View view, boolean done) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, and rechecks the hint after each looper idle.
        // Callers pass false, so at least one round runs, and the loop ends silently on timeout.
        for (int i = 0; i < 500 && !done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            done = view.findViewById(R.id.crop_load_hint).getVisibility() == View.GONE;
        }
    }

    private void awaitResult() throws InterruptedException {
        // Waits about 10 seconds at most for the first listener call, idling the main looper so
        // results posted there arrive.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void confirmCropsTheCentreSquareOfThePicture() throws Exception {
        // 300x200: blue side bands of 50 px around a green middle square.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // The green band spans x 50 to 250 over the full height of 200, so the centre 200x200
        // square is all green and any blue in the crop means it drifted off centre.
        new Canvas(picture).drawRect(50, 0, 250, 200, green);
        CropView view = newCropView();
        File file = new File(view.getContext().getCacheDir(), "crop_in.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        view.setImgUri(Uri.fromFile(file));
        await(view, false);
        view.findViewById(R.id.fl_sure).performClick();
        awaitResult();

        Uri uri = (Uri) results.get(0);
        Bitmap cropped = BitmapFactory.decodeFile(uri.getPath());
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // Checks two opposite corners and the top middle, each kept a few pixels inside the edge.
        // The limits of green above 200 and blue below 60 leave room for resampling.
        for (int[] p : new int[][]{{3, 3}, {cropped.getWidth() - 4, cropped.getHeight() - 4}, {cropped.getWidth() / 2, 3}}) {
            int c = cropped.getPixel(p[0], p[1]);
            assertTrue(Integer.toHexString(c), Color.green(c) > 200 && Color.blue(c) < 60);
        }

        view.findViewById(R.id.fl_cancel).performClick();
        // Cancel lands after the success, as the second entry.
        assertEquals("cancel", results.get(1));
    }

    @Test
    public void theRulerSetsAnAbsoluteAngle() throws Exception {
        CropView view = newCropView();
        File file = new File(view.getContext().getCacheDir(), "ruler_in.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        view.setImgUri(Uri.fromFile(file));
        await(view, false);
        MyCropImageView image = ((MyUCropView) view.findViewById(R.id.ucv_content)).getCropImageView();
        View scroll = view.findViewById(R.id.hor_scrollview);
        // One ruler unit is 20 dp converted to pixels, so the scroll offsets scale with screen
        // density.
        float unit = 20 * view.getResources().getDisplayMetrics().density;
        // Ruler value 13.5 is 22.5 degrees, and 4.5 is -22.5, whatever the angle before.
        scroll.scrollTo(Math.round(13.5f * unit), 0);
        assertEquals(22.5f, image.getCurrentAngle(), 0.5f);
        // The two offsets are 9 units apart and their expected angles 45 degrees apart.
        scroll.scrollTo(Math.round(4.5f * unit), 0);
        assertEquals(-22.5f, image.getCurrentAngle(), 0.5f);
    }

    @Test
    public void aMissingPictureFailsTheCropInsteadOfSaving() throws Exception {
        CropView view = newCropView();
        view.setImgUri(Uri.fromFile(new File(view.getContext().getCacheDir(), "missing.jpg")));
        await(view, false);
        // The hint goes away even though nothing could be read, so the wait above ends without a
        // picture.
        assertEquals(View.GONE, view.findViewById(R.id.crop_load_hint).getVisibility());
        view.findViewById(R.id.fl_sure).performClick();
        awaitResult();
        // The failure arrives through the listener's error path, not as a success.
        assertTrue(results.get(0) instanceof NullPointerException);
    }
}
