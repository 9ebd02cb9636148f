/*
 * Draws a picture border from a TBorderRes (four corner bitmaps and four edge bitmaps) onto a
 * transparent ARGB bitmap of the requested size. renderBorderBitmap allocates the bitmap and
 * canvas, and drawBorder does the work. drawBorder scales every piece by the inverse of
 * computeFitScale, pins the corners to the four corners, then fills each gap between two corners
 * with a strip made by tileVertically or tileHorizontally. Each bitmap taken from the border is
 * recycled once drawn. Out-of-memory errors are swallowed: allocation failure yields null, and a
 * failure mid-drawing leaves whatever was already drawn.
 */
package com.syneno.photoeffect.free.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syneno.photoeffect.square.border.TBorderRes;

public class BorderRenderer {
   /**
    * Side length in pixels of the square reference canvas that the border's margins are measured
    * against. It is not final, so changing it alters the scale of every later render.
    */
   static int CANVAS_SIZE = 2048;

   // Smaller of the two ratios between the border's inner area on the canvas and the target size.
   protected static float computeFitScale(int w, int h, TBorderRes border) {
      // Example: margins of 100 on every side, w=1024, h=512 gives widthScale 1848/1024 ≈ 1.805
      // and heightScale 1848/512 ≈ 3.609, so 1.805 is returned. A zero w or h gives float Infinity
      // rather than an exception.
      float widthScale = (float)(CANVAS_SIZE - border.getLeftMargin() - border.getRightMargin()) / (float)w;
      float heightScale = (float)(CANVAS_SIZE - border.getTopMargin() - border.getBottomMargin()) / (float)h;
      return widthScale < heightScale?widthScale:heightScale;
   }

   /**
    * Rounds n*factor to the nearest int by truncating and then adding one when the dropped
    * fraction is at least 0.5. Example: 200*0.554 = 110.8 truncates to 110 with fraction 0.8, so
    * 111 is returned; 200*0.552 = 110.4 stays 110.
    */
   private static int scaleRounded(int n, float factor) {
      int rounded = (int)((float)n * factor);
      float fraction = (float)n * factor - (float)rounded;
      if(Math.abs(fraction) >= 0.5F) {
         ++rounded;
      }

      return rounded;
   }

   /**
    * Returns a tw×th bitmap holding only the border, drawn at sample size 1, or null if the bitmap
    * cannot be allocated. Callers must handle the null result.
    */
   public static Bitmap renderBorderBitmap(Context context, int tw, int th, TBorderRes border, Canvas old_canvas) {
      Bitmap bitmap = null;

      try {
         bitmap = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
         Canvas borderCanvas = new Canvas(bitmap);
         drawBorder(context, tw, th, border, 1, borderCanvas);
      } catch (OutOfMemoryError e) {
         bitmap = null;
      }

      return bitmap;
   }

   // Repeats the tile downwards; the length is rounded to the nearest whole number of tiles.
   private static Bitmap tileVertically(Bitmap bitmap, int h, int dw, int dh) {
      // Picks the whole tile count nearest to h, adding a tile only when overshooting is strictly
      // closer than undershooting. Example with dh=100: h=260 gives 2, then overshoot 40 <
      // undershoot 60, so 3; h=250 ties at 50 and stays 2. A dh of 0 throws ArithmeticException.
      int tileCount = h / dh;
      if(h % dh != 0 && (tileCount + 1) * dh - h < h - dh * tileCount) {
         ++tileCount;
      }

      // A count of 0 (h no more than half a tile, e.g. h=40, dh=100) leaves h as requested; the
      // single copy below is then squashed to fit it.
      int tiledHeight = tileCount * dh;
      if(tiledHeight > 0) {
         h = tiledHeight;
      }

      // The result's height may differ from the requested length (300 for 260 above). drawBorder
      // stretches it back into the exact gap, so tiles end up slightly resized rather than cut.
      Bitmap tiled = Bitmap.createBitmap(dw, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(tiled);
      // The destination cell for each copy. It moves down one tile per loop pass.
      Rect cell = new Rect(0, 0, dw, dh);
      Rect whole = new Rect(0, 0, dw, h);
      if(tileCount == 0) {
         canvas.drawBitmap(bitmap, null, whole, null);
      } else {
         for(int i = 0; i < tileCount; ++i) {
            canvas.drawBitmap(bitmap, null, cell, null);
            cell.top += dh;
            cell.bottom += dh;
         }
      }

      return tiled;
   }

   protected static void drawBorder(Context context, int w, int h, TBorderRes border, int sample_size, Canvas canvas) {
      // Reciprocal of the fit scale, turning border-source pixels into target pixels. Example: a
      // 1024×1024 target with margins of 100 gives 1/1.805 ≈ 0.554, so a 200-px corner is drawn
      // 111 px wide.
      float fit_scale = 1.0F / computeFitScale(w, h, border);
      Paint paint = new Paint();
      // Only the top-left corner draw uses this anti-aliased paint; the other draws pass null.
      paint.setAntiAlias(true);

      // An OutOfMemoryError anywhere in this block ends drawing silently; pieces already drawn
      // stay on the canvas and the bitmaps not yet reached are not recycled.
      try {
         // corners
         Bitmap topLeft = border.getTopLeftCorner();
         int tlWidth = scaleRounded(topLeft.getWidth(), fit_scale);
         int tlHeight = scaleRounded(topLeft.getHeight(), fit_scale);
         canvas.drawBitmap(topLeft, null, new Rect(0, 0, tlWidth, tlHeight), paint);
         // Recycled right after drawing, so this bitmap must not be used again.
         topLeft.recycle();
         Bitmap bottomLeft = border.getBottomLeftCorner();
         int blWidth = scaleRounded(bottomLeft.getWidth(), fit_scale);
         int blHeight = scaleRounded(bottomLeft.getHeight(), fit_scale);
         // The bottom-left corner is anchored to the bottom: its top is h minus its scaled height.
         int blTop = h - blHeight;
         canvas.drawBitmap(bottomLeft, null, new Rect(0, blTop, 0 + blWidth, blTop + blHeight), null);
         bottomLeft.recycle();
         Bitmap topRight = border.getTopRightCorner();
         int trWidth = scaleRounded(topRight.getWidth(), fit_scale);
         int trHeight = scaleRounded(topRight.getHeight(), fit_scale);
         // The right-hand corners are anchored to the right side in the same way.
         int trLeft = w - trWidth;
         canvas.drawBitmap(topRight, null, new Rect(trLeft, 0, trLeft + trWidth, 0 + trHeight), null);
         topRight.recycle();
         Bitmap bottomRight = border.getBottomRightCorner();
         int brWidth = scaleRounded(bottomRight.getWidth(), fit_scale);
         int brHeight = scaleRounded(bottomRight.getHeight(), fit_scale);
         int brLeft = w - brWidth;
         int brTop = h - brHeight;
         canvas.drawBitmap(bottomRight, null, new Rect(brLeft, brTop, brLeft + brWidth, brTop + brHeight), null);
         bottomRight.recycle();

         // edges, tiled between the corners
         Bitmap leftEdge = border.getLeftEdge();
         int leftWidth = scaleRounded(leftEdge.getWidth(), fit_scale);
         int leftHeight = scaleRounded(leftEdge.getHeight(), fit_scale);
         // The strip fills only the gap between the two left corners. When the corners meet or
         // overlap, the length is zero or less and the strip and the recycle of leftEdge are
         // skipped.
         int leftLength = h - tlHeight - blHeight;
         if(leftLength > 0) {
            Bitmap leftStrip = tileVertically(leftEdge, leftLength, leftWidth, leftHeight);
            // tileVertically always allocates a new bitmap, so this test holds and the source edge
            // is recycled here.
            if(leftStrip != leftEdge) {
               leftEdge.recycle();
            }

            // The destination rect is exactly leftLength tall, which absorbs the rounding done in
            // tileVertically.
            canvas.drawBitmap(leftStrip, null, new Rect(0, tlHeight, leftWidth + 0, leftLength + tlHeight), null);
            leftStrip.recycle();
         }

         Bitmap topEdge = border.getTopEdge();
         int topHeight = scaleRounded(topEdge.getHeight(), fit_scale);
         int topWidth = scaleRounded(topEdge.getWidth(), fit_scale);
         // The top strip runs from the right side of the top-left corner to the left side of the
         // top-right corner.
         int topLength = w - tlWidth - trWidth;
         if(topLength > 0) {
            Bitmap topStrip = tileHorizontally(topEdge, topLength, topWidth, topHeight);
            if(topStrip != topEdge) {
               topEdge.recycle();
            }

            canvas.drawBitmap(topStrip, null, new Rect(tlWidth, 0, topLength + tlWidth, topHeight + 0), null);
            topStrip.recycle();
         }

         Bitmap rightEdge = border.getRightEdge();
         int rightWidth = scaleRounded(rightEdge.getWidth(), fit_scale);
         int rightHeight = scaleRounded(rightEdge.getHeight(), fit_scale);
         int rightLength = h - trHeight - brHeight;
         // The right strip is aligned with the right side using its own scaled width, which may
         // differ from the right corners' widths.
         int rightLeft = w - rightWidth;
         if(rightLength > 0) {
            Bitmap rightStrip = tileVertically(rightEdge, rightLength, rightWidth, rightHeight);
            if(rightStrip != rightEdge) {
               rightEdge.recycle();
            }

            canvas.drawBitmap(rightStrip, null, new Rect(rightLeft, trHeight, rightWidth + rightLeft, rightLength + trHeight), null);
            rightStrip.recycle();
         }

         Bitmap bottomEdge = border.getBottomEdge();
         int bottomWidth = scaleRounded(bottomEdge.getWidth(), fit_scale);
         int bottomHeight = scaleRounded(bottomEdge.getHeight(), fit_scale);
         int bottomLength = w - blWidth - brWidth;
         // The bottom strip sits flush with the bottom, using its own scaled height.
         int bottomTop = h - bottomHeight;
         if(bottomLength > 0) {
            Bitmap bottomStrip = tileHorizontally(bottomEdge, bottomLength, bottomWidth, bottomHeight);
            if(bottomStrip != bottomEdge) {
               bottomEdge.recycle();
            }

            canvas.drawBitmap(bottomStrip, null, new Rect(blWidth, bottomTop, bottomLength + blWidth, bottomHeight + bottomTop), null);
            bottomStrip.recycle();
         }
      } catch (OutOfMemoryError e) {
      }

   }

   // Repeats the tile to the right; the length is rounded to the nearest whole number of tiles.
   private static Bitmap tileHorizontally(Bitmap bitmap, int w, int dw, int dh) {
      // Same nearest-count rule as tileVertically, applied to width: w=260, dw=100 gives 3 tiles
      // (300 px), w=250 gives 2, and w=40 gives 0.
      int tileCount = w / dw;
      if(w % dw != 0 && (tileCount + 1) * dw - w < w - dw * tileCount) {
         ++tileCount;
      }

      // With a count of 0 the requested width w is kept, and one copy is stretched over it below.
      int tiledWidth = tileCount * dw;
      if(tiledWidth > 0) {
         w = tiledWidth;
      }

      // Always a new bitmap, so drawBorder's identity check before recycling the source always
      // passes.
      Bitmap tiled = Bitmap.createBitmap(w, dh, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(tiled);
      // The destination cell for each copy, shifted right one tile per pass.
      Rect cell = new Rect(0, 0, dw, dh);
      Rect whole = new Rect(0, 0, w, dh);
      if(tileCount == 0) {
         canvas.drawBitmap(bitmap, null, whole, null);
      } else {
         for(int i = 0; i < tileCount; ++i) {
            canvas.drawBitmap(bitmap, null, cell, null);
            cell.left += dw;
            cell.right += dw;
         }
      }

      return tiled;
   }
}
