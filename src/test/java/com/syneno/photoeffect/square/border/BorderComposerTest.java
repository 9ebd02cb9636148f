/*
 * Loads the frame at index 1 from FrameIconManager and composes it around a 400x300 area with
 * BorderComposer. The test checks the bitmap size, red corners, blue edges and a transparent
 * centre, and checks the left and top margins after scaling.
 */
package com.syneno.photoeffect.square.border;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.syneno.photoeffect.widget.FrameIconManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BorderComposerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void composesTheChosenFrameAroundTheArea() {
        // Frame b01 of the square editor's frame list: red corners, blue edges, margins 20/30/20/30.
        TBorderRes frame = (TBorderRes) new FrameIconManager(context).getRes(1);
        // The result bitmap has exactly the requested area size, 400x300.
        BorderResult result = BorderComposer.createBorderResult(context, 400, 300, frame);
        Bitmap bmp = result.bitmap;

        assertEquals(400, bmp.getWidth());
        assertEquals(300, bmp.getHeight());
        // (2,2) and (397,297) fall in the corners, (2,150) on the left edge and (200,297) on the
        // bottom edge. The centre (200,150) has alpha 0, so whatever is underneath shows through.
        assertEquals(Color.RED, bmp.getPixel(2, 2));
        assertEquals(Color.RED, bmp.getPixel(397, 297));
        assertEquals(Color.BLUE, bmp.getPixel(2, 150));
        assertEquals(Color.BLUE, bmp.getPixel(200, 297));
        assertEquals(0, Color.alpha(bmp.getPixel(200, 150)));
        // Margins scale by min((2048-40)/400, (2048-60)/300) = 5.02.
        assertEquals(3, result.leftMargin);
        assertEquals(5, result.topMargin);
    }
}
