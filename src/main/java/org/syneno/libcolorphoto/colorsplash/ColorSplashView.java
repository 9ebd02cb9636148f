package org.syneno.libcolorphoto.colorsplash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The colour-splash editor: a ColorSplashImageView that shows the picture grey and brushes the
 * chosen effect back in, a magnifier in the corner while a finger paints, and a circle that
 * previews the brush width while its seek bar moves.
 */
public class ColorSplashView extends FrameLayout {
    private static final int MODE_ORIGINAL = 1;
    private static final int MODE_GRAY = 2;
    private static final int MODE_COLOR = 3;

    private ColorSplashImageView imageView;
    private ImageView magnifier;
    private StrokePreview strokePreview;
    private int magnifierSize;

    public ColorSplashView(Context context) {
        super(context);
        init(context);
    }

    public ColorSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageView = new ColorSplashImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        magnifierSize = (int) (100 * getResources().getDisplayMetrics().density);
        Bitmap magnifierBitmap = Bitmap.createBitmap(magnifierSize, magnifierSize, Bitmap.Config.ARGB_8888);
        magnifier = new ImageView(context);
        magnifier.setImageBitmap(magnifierBitmap);
        magnifier.setBackgroundColor(Color.WHITE);
        magnifier.setPadding(2, 2, 2, 2);
        magnifier.setVisibility(GONE);
        addView(magnifier, new LayoutParams(magnifierSize + 4, magnifierSize + 4, Gravity.TOP | Gravity.LEFT));
        imageView.setPreviewCanvas(new Canvas(magnifierBitmap), magnifierSize);
        imageView.setColorSplashImageViewOnTouchListener(new ColorSplashImageView.ColorSplashTouchListener() {
            @Override
            public void onTouchMoved(PointF movePoint) {
                // The magnifier moves to the corner away from the finger.
                LayoutParams lp = (LayoutParams) magnifier.getLayoutParams();
                int gravity = movePoint.x < getWidth() / 2 && movePoint.y < getHeight() / 2
                        ? Gravity.TOP | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT;
                if (lp.gravity != gravity) {
                    lp.gravity = gravity;
                    magnifier.setLayoutParams(lp);
                }
                magnifier.setVisibility(VISIBLE);
                magnifier.invalidate();
            }

            @Override
            public void onTouchReleased(PointF releasePoint) {
                magnifier.setVisibility(GONE);
            }
        });

        strokePreview = new StrokePreview(context);
        strokePreview.setVisibility(GONE);
        addView(strokePreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Fits a picture into the view, centred, once the view has its size. */
    private void fitPicture() {
        Bitmap src = imageView.sourceBitmap;
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        if (src == null || src.isRecycled() || w == 0 || h == 0) {
            return;
        }
        float scale = Math.min(w * 1.0f / src.getWidth(), h * 1.0f / src.getHeight());
        imageView.setDefaultTranslate(scale * (w - src.getWidth()) / 2f, scale * (h - src.getHeight()) / 2f);
        imageView.setDefaultScale(scale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                fitPicture();
            }
        });
    }

    /** The view takes the bitmap over (it recycles it when replaced or released). */
    public void setSrcBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        fitPicture();
        imageView.invalidate();
    }

    public void setPaintBrushStyle(int style) {
        imageView.setPaintBrushStyle(style);
    }

    public void setControlEnableListener(ColorSplashImageView.ControlEnableListener listener) {
        imageView.setControlEnableListener(listener);
    }

    /** The brush brings the picture's own colours back. */
    public void setOriginalMode() {
        imageView.setBackgroundMode(MODE_ORIGINAL);
    }

    /** The brush turns painted areas grey again. */
    public void setSplashMode() {
        imageView.setBackgroundMode(MODE_GRAY);
    }

    /** The brush tints the picture with the chosen colour. */
    public void setPaintMode() {
        imageView.setBackgroundMode(MODE_COLOR);
    }

    public void setColorSplashColor(int color) {
        imageView.setBackgroundColor(color);
    }

    public void setMoveMode(boolean moveMode) {
        imageView.setMoveMode(moveMode);
    }

    public boolean isModified() {
        return imageView.modified;
    }

    public Bitmap getResultBitmap() {
        return imageView.getResultBitmap();
    }

    /**
     * Takes the last stroke away. The image view names its two stroke moves the other way round:
     * its redo() moves the last stroke to its redo list and repaints without it.
     */
    public void undo() {
        imageView.redo();
    }

    /** Puts back the last stroke taken away; see undo(). */
    public void redo() {
        imageView.undo();
    }

    /** Drops every stroke and the zoom: the picture is all grey again. */
    public void reset() {
        imageView.clearAll();
    }

    public void resetPosition() {
        imageView.resetTransform();
    }

    public void setStrokeWidth(int width) {
        imageView.setStrokeWidth(width);
        strokePreview.diameter = width;
        strokePreview.invalidate();
    }

    public void showStrokePreview() {
        strokePreview.setVisibility(VISIBLE);
    }

    public void hideStrokePreview() {
        strokePreview.setVisibility(GONE);
    }

    /** Frees the bitmaps; with recycleResult false, a result bitmap already handed out stays usable. */
    public void release(boolean recycleResult) {
        imageView.releaseBitmaps(recycleResult);
    }

    /** A circle of the brush diameter in the middle of the editor. */
    static class StrokePreview extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int diameter = 30;

        StrokePreview(Context context) {
            super(context);
            paint.setColor(0xAAFFFFFF);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, diameter / 2f, paint);
        }
    }
}
