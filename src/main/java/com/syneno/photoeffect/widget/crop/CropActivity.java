/*
 * Builds its whole view tree in code at construction and adds it to the root at once, so the panel
 * shows as soon as the object exists. The picture is read from BitmapHolder once, at that moment,
 * and CropView keeps the frame as a rectangle in picture pixels, mapping it to the screen only
 * when drawing. Ratio taps and drags only change that rectangle; OK cuts it out, and cancel, back
 * and OK all end in dispose, which does nothing on a second call.
 */
package com.syneno.photoeffect.widget.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.aurona.lib.cache.BitmapHolder;
import org.aurona.lib.resource.view.ResImageLayout;

/**
 * The square editor's crop panel. It is laid over the editor's root layout and crops the picture
 * in BitmapHolder.bitmap: a ratio row (CropResourceList) sets the frame's shape, dragging moves
 * the frame, and OK hands the cropped copy to the listener.
 */
public class CropActivity {

    public interface OnResultBmpListener {
        void onResultBmp(Bitmap bitmap);
    }

    private final ViewGroup root;
    private final Bitmap source;
    private LinearLayout panel;
    private CropView cropView;
    private CropResourceList ratios;
    private OnResultBmpListener listener;

    public CropActivity(Activity activity, ViewGroup root) {
        this.root = root;
        this.source = BitmapHolder.bitmap;

        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.BLACK);
        // Clickable, so touches on empty parts of the panel stop here and do not reach the editor
        // underneath.
        panel.setClickable(true);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.addView(button(activity, android.R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispose();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        topBar.addView(button(activity, android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crops before dispose, while the view still holds the picture; the listener hears
                // the copy only after the panel is gone, and not at all when the frame has no
                // area.
                Bitmap result = cropView.crop();
                dispose();
                if (result != null && listener != null) {
                    listener.onResultBmp(result);
                }
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(topBar);

        cropView = new CropView(activity, source);
        panel.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        ResImageLayout ratioBar = new ResImageLayout(activity);
        ratios = new CropResourceList(activity);
        ratios.setImageSize(30, 30);
        ratioBar.setSelectImageLocation(0);
        ratioBar.setAdapter(ratios);
        ratioBar.itemClickListener = new ResImageLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int id, String value) {
                // Every tap resets the frame to the largest centred one of the new ratio, dropping
                // any earlier drag.
                cropView.setRatio(ratioForId(id));
            }
        };
        panel.addView(ratioBar);

        root.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static TextView button(Context context, int text, View.OnClickListener onClick) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setGravity(Gravity.CENTER);
        b.setPadding(0, 24, 0, 24);
        b.setOnClickListener(onClick);
        return b;
    }

    /**
     * Width / height of the frame for a CropResourceList id: 1 the picture's own ratio, 2 free
     * (the whole picture), 8 the golden ratio, 3 1:1, 4 4:3, 5 3:4, 6 16:9, 7 9:16.
     */
    private float ratioForId(int id) {
        switch (id) {
            // A null source, id 2 (which has no case) and any unlisted id all give 0, which
            // setRatio reads as the whole picture.
            case 1: return source == null ? 0 : (float) source.getWidth() / source.getHeight();
            case 8: return 1.618f;
            case 3: return 1f;
            case 4: return 4f / 3f;
            case 5: return 3f / 4f;
            case 6: return 16f / 9f;
            case 7: return 9f / 16f;
            default: return 0;
        }
    }

    public void setOnResultBmpListener(OnResultBmpListener listener) {
        this.listener = listener;
    }

    /** Closes the panel if it is open; true when it was. */
    public boolean handleBackPressed() {
        // Reads the open state before dispose nulls the panel, so a second back press returns
        // false and the caller can handle it.
        boolean open = panel != null;
        dispose();
        return open;
    }

    /** Removes the panel and frees the ratio icons. */
    public void dispose() {
        // Fields are nulled after release, so repeated calls skip both steps.
        if (panel != null) {
            root.removeView(panel);
            panel = null;
        }
        if (ratios != null) {
            ratios.dispose();
            ratios = null;
        }
    }

    /** Shows the picture fitted in the view with the crop frame over it. */
    private static class CropView extends View {
        private final Bitmap bitmap;
        private final CropFrameDrawable frame;
        /** The frame in picture pixels. */
        private final RectF crop = new RectF();
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            this.frame = new CropFrameDrawable(context);
            // Starts with the whole picture as the frame.
            setRatio(0);
        }

        /** Largest centred frame of the ratio inside the picture; 0 takes the whole picture. */
        void setRatio(float ratio) {
            if (bitmap == null) return;
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            if (ratio > 0) {
                // Trims whichever side is too long: a 1200 x 800 picture at 1:1 has 1.5 > 1, so w
                // becomes 800, giving left 200 and the frame 200,0 to 1000,800.
                if (w / h > ratio) w = h * ratio; else h = w / ratio;
            }
            float left = (bitmap.getWidth() - w) / 2f, top = (bitmap.getHeight() - h) / 2f;
            crop.set(left, top, left + w, top + h);
            invalidate();
        }

        Bitmap crop() {
            if (bitmap == null || bitmap.isRecycled()) return null;
            Rect r = new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
            // Rounding can push an edge a pixel past the picture; intersect pulls it back before
            // createBitmap, which throws on an out-of-range box.
            r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (r.width() <= 0 || r.height() <= 0) return null;
            return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        }

        private float scale() {
            // Fit-inside scale: a 600 x 600 view over a 1200 x 800 picture gives min(0.5, 0.75) =
            // 0.5. Callers check the bitmap first, since this divides by its size.
            return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null || bitmap.isRecycled() || getWidth() == 0) return;
            float s = scale();
            // Centring offsets for the scaled picture, in that example dx 0 and dy 100; the frame
            // is mapped with the same s, dx and dy so it lines up with the picture.
            float dx = (getWidth() - bitmap.getWidth() * s) / 2f, dy = (getHeight() - bitmap.getHeight() * s) / 2f;
            canvas.drawBitmap(bitmap, null, new RectF(dx, dy, dx + bitmap.getWidth() * s, dy + bitmap.getHeight() * s), null);
            frame.setBounds(new Rect(Math.round(dx + crop.left * s), Math.round(dy + crop.top * s),
                    Math.round(dx + crop.right * s), Math.round(dy + crop.bottom * s)));
            frame.draw(canvas);
        }

        /** Dragging moves the frame, kept inside the picture. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null || getWidth() == 0) return false;
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float s = scale();
                // Finger movement since the previous event, turned into picture pixels by dividing
                // by the draw scale.
                float mx = (event.getX() - lastX) / s, my = (event.getY() - lastY) / s;
                // Clamps the shift so no edge leaves the picture: left never goes below 0 and
                // right never past the width, and likewise vertically.
                mx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, mx));
                my = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, my));
                crop.offset(mx, my);
                invalidate();
            }
            // The last position is stored on every event, down included, so the first move
            // measures from where the finger landed.
            lastX = event.getX();
            lastY = event.getY();
            // Returning true for the down event is what lets the view receive the moves that
            // follow.
            return true;
        }
    }
}
