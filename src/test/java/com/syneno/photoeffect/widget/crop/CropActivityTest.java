/*
 * Checks that CropActivity, given a picture through the static BitmapHolder.bitmap, crops the
 * centre square when the 1:1 ratio is picked and OK is pressed. The crop panel it adds as the
 * root's first child is reached by child index. Its result arrives through OnResultBmpListener.
 * Afterwards the panel is removed and back presses are no longer handled.
 */
package com.syneno.photoeffect.widget.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.aurona.lib.cache.BitmapHolder;
import org.aurona.lib.resource.view.ResImageLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void squareRatioCropsTheCentreOfThePicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // 200x100: red left half, blue right half.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(picture).drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.BLUE);
        new Canvas(picture).drawRect(100, 0, 200, 100, paint);
        // The input goes through this static field rather than the constructor, so it is set
        // before the crop is built.
        BitmapHolder.bitmap = picture;

        CropActivity crop = new CropActivity(activity, root);
        final Bitmap[] result = new Bitmap[1];
        crop.setOnResultBmpListener(new CropActivity.OnResultBmpListener() {
            @Override
            public void onResultBmp(Bitmap bitmap) {
                result[0] = bitmap;
            }
        });
        ViewGroup panel = (ViewGroup) root.getChildAt(0);
        ResImageLayout ratios = (ResImageLayout) panel.getChildAt(2);
        // Child 2 of the panel is the ratio list and its fourth item is the square ratio; the OK
        // button is the second child of the panel's first child.
        ratios.getChildAt(3).performClick(); // 1:1
        ((ViewGroup) panel.getChildAt(0)).getChildAt(1).performClick(); // OK

        // The centre square of a 200x100 picture spans x 50 to 150. So x 10 of the result is
        // picture x 60, which is red, and x 90 is picture x 140, which is blue.
        assertEquals(100, result[0].getWidth());
        assertEquals(100, result[0].getHeight());
        assertEquals(Color.RED, result[0].getPixel(10, 50));
        assertEquals(Color.BLUE, result[0].getPixel(90, 50));
        assertEquals(0, root.getChildCount());
        assertFalse(crop.handleBackPressed());
    }
}
