/*
 * Checks picture-in-picture composition on a striped test photo. The photo goes in through
 * setBitmaps. compose then applies one material's offsets, mask asset and overlay asset, and reads
 * the result back from the view. The same view is reused for two materials, and the two results
 * must differ. tearDown releases the material manager singleton so loaded materials do not carry
 * over into the next test.
 */
package com.syneno.photoeffect.effect.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syneno.bcollage.util.AssetBitmapUtil;

@RunWith(RobolectricTestRunner.class)
public class EffectPIPViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PIPMaterialManager.getInstance().release();
    }

    /** Red and blue stripes, 8 px wide: sharp where the photo is inside the frame, mixed where blurred. */
    private static Bitmap stripes() {
        Bitmap b = Bitmap.createBitmap(306, 306, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 306; x++) {
            for (int y = 0; y < 306; y++) {
                // Bands are 8 px wide and alternate by x / 8. At x = 306, 306 / 8 = 38, an even
                // band, so the source pixel at the result's centre is pure red. At x = 20 the band
                // is 20 / 8 = 2, also red.
                b.setPixel(x, y, (x / 8) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        return b;
    }

    private Bitmap compose(EffectPIPView view, PIPMaterial m) {
        // The 306 by 306 gallery size and the final 612 produce a result 612 pixels wide, as the
        // first assert checks.
        view.setMaskRectFromGallery(m.getLeftOffset(), m.getTopOffset(), m.getRightOffset(), m.getBottomOffset(),
                306, 306, 612);
        view.setPipBitmaps(AssetBitmapUtil.getBitmap(app.getResources(), m.getMaskPath()),
                AssetBitmapUtil.getBitmap(app.getResources(), m.getOverlayPath()));
        return view.getResultBitmap();
    }

    @Test
    public void photoSitsSharpInsideTheFrameAndBlurredBehindIt() {
        EffectPIPView view = new EffectPIPView(app);
        view.setBitmaps(stripes());
        PIPMaterial onTheRoad = PIPMaterialManager.getInstance().getMaterials().get(1);
        PIPMaterial recordingLife = PIPMaterialManager.getInstance().getMaterials().get(2);

        Bitmap first = compose(view, onTheRoad);
        assertEquals(612, first.getWidth());
        // Inside the frame the stripes stay sharp, so the centre pixel must be one pure stripe
        // colour with no green at all.
        int inside = first.getPixel(306, 306);
        assertEquals(0, Color.green(inside));
        assertEquals(true, Color.red(inside) == 255 || Color.blue(inside) == 255);
        // The source pixel at (20, 20) is pure red. Nonzero blue there can only come from mixing
        // with neighbouring blue bands behind the frame.
        int behind = first.getPixel(20, 20);
        assertNotEquals(0, Color.red(behind));
        assertNotEquals(0, Color.blue(behind));

        // Recomposing the same view with material 2 must give a picture that differs from the
        // material 1 result.
        assertFalse(first.sameAs(compose(view, recordingLife)));
    }
}
