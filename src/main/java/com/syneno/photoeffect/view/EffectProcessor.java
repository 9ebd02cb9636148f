/*
 * Runs synchronously on the calling thread and ends in a single callback call, which gets null
 * when the source is null or recycled. Each stage takes the current result bitmap and either draws
 * onto it in place or builds a replacement and recycles the one it replaces, so only one working
 * bitmap is held between stages. A resource of the wrong kind, or a stage that yields no picture,
 * leaves the result as it was, and the next stage still runs.
 */
package com.syneno.photoeffect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syneno.photoeffect.square.border.BorderComposer;
import com.syneno.photoeffect.square.border.BorderResult;
import com.syneno.photoeffect.square.border.TBorderRes;

import org.aurona.instafilter.FilterUtil;
import org.aurona.instafilter.GPUFilterFactory;
import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

/**
 * Renders a picture with the square editor's effects, in this order: the filter, mixed with the
 * source by its value; the vignette picture stretched over it; then the border, with the picture
 * drawn inside the border's margins. Every step makes a new bitmap; the source is never changed.
 */
public class EffectProcessor {

    public static void apply(Context context, Bitmap src, WBRes filterRes, float filterValue,
                             WBRes vignetteRes, WBRes borderRes, BitmapCallback callback) {
        Bitmap result = null;
        if (src != null && !src.isRecycled()) {
            // Works on a mutable ARGB_8888 copy so the later canvases can draw on it and the
            // caller's bitmap stays untouched.
            result = src.copy(Bitmap.Config.ARGB_8888, true);
            if (filterRes instanceof GPUFilterRes) {
                Bitmap filtered = FilterUtil.applyFilter(result,
                        GPUFilterFactory.createFilterForType(context, ((GPUFilterRes) filterRes).getFilterType()));
                // When the filter gives no bitmap, the result stays the unfiltered copy.
                if (filtered != null) {
                    // A value in 0..1 mixes the filtered picture over the source; -1 (unset) or 1 is the filter alone.
                    if (filterValue >= 0 && filterValue < 1) {
                        Paint paint = new Paint();
                        // The filter value maps to paint alpha: 0.5 gives round(127.5) = 128, so
                        // the filtered picture covers about half; 0 draws it fully transparent.
                        paint.setAlpha(Math.round(filterValue * 255));
                        new Canvas(result).drawBitmap(filtered, 0, 0, paint);
                        filtered.recycle();
                    } else {
                        result.recycle();
                        result = filtered;
                    }
                }
            }
            if (vignetteRes instanceof WBImageRes) {
                Bitmap vignette = ((WBImageRes) vignetteRes).getBitmap();
                if (vignette != null) {
                    new Canvas(result).drawBitmap(vignette, null, new Rect(0, 0, result.getWidth(), result.getHeight()),
                            new Paint(Paint.FILTER_BITMAP_FLAG));
                    vignette.recycle();
                }
            }
            if (borderRes instanceof TBorderRes) {
                BorderResult border = BorderComposer.createBorderResult(context, result.getWidth(), result.getHeight(),
                        (TBorderRes) borderRes);
                if (border != null && border.bitmap != null) {
                    Bitmap framed = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(framed);
                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    // The picture is squeezed into the border's inner box: for a 1000 x 1000
                    // result with 50-pixel margins it fills 50..950, 900 pixels square. The border
                    // bitmap is then stretched over the whole canvas on top, so the output keeps
                    // the input size.
                    canvas.drawBitmap(result, null, new Rect(border.leftMargin, border.topMargin,
                            result.getWidth() - border.rightMargin, result.getHeight() - border.bottomMargin), paint);
                    canvas.drawBitmap(border.bitmap, null, new Rect(0, 0, framed.getWidth(), framed.getHeight()), paint);
                    border.bitmap.recycle();
                    result.recycle();
                    result = framed;
                }
            }
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
