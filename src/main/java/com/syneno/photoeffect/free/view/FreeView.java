package com.syneno.photoeffect.free.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syneno.photoeffect.collage.activity.TemplateCollageNewActivity;
import com.syneno.photoeffect.free.res.BackgroundRes;
import com.syneno.photoeffect.free.res.BorderRenderer;
import com.syneno.photoeffect.square.border.TBorderRes;

import java.util.ArrayList;
import java.util.List;

import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.border.res.WBBorderRes;
import org.syneno.bcollage.view.StickerCollageView;

/**
 * The free collage: the photos lie on a background picture, each turned a little and placed by
 * one of six arrangements (the compose index), under an optional foreground picture. A photo can
 * be dragged; a tap selects it for the editor bar, a tap beside the photos ends the selection.
 * Photos can get a border; stickers and text stickers lie on top. All drawing is on the CPU.
 */
public class FreeView extends StickerCollageView {

    public interface OnPhotoEditorBarClickListener {
        void onCancelSelect();

        void onImageSelected(Bitmap bitmap, Uri imageUri);
    }

    /** One photo: its picture as edited, its source and where it lies (in collage pixels). */
    private static class Item {
        Bitmap bitmap;
        Bitmap source;
        Uri uri;
        final Matrix matrix = new Matrix();
    }

    public int imageCount;
    private final List<Item> items = new ArrayList<Item>();
    private int composeIndex;
    private int cropSize = 612;
    private Bitmap bgBitmap;
    private Bitmap fgBitmap;
    private Drawable bgDrawable;
    private WBBorderRes borderRes;
    private Item selected;
    private OnPhotoEditorBarClickListener listener;
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public FreeView(Context context) {
        this(context, null);
    }

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewFreePhotoEditorBarOnClickListener(OnPhotoEditorBarClickListener listener) {
        this.listener = listener;
    }

    /** The size the photos were decoded to; it is the size the arrangements are made for. */
    public void setCropSize(int size) {
        cropSize = size;
    }

    public void setBitmapList(List<Bitmap> bitmaps, List<Uri> uris) {
        items.clear();
        selected = null;
        for (int i = 0; i < bitmaps.size(); i++) {
            Item item = new Item();
            item.bitmap = bitmaps.get(i);
            item.source = bitmaps.get(i);
            item.uri = uris != null && i < uris.size() ? uris.get(i) : null;
            items.add(item);
        }
    }

    public int getComposeIndex() {
        return composeIndex;
    }

    public void setComposeIndex(int index) {
        composeIndex = index;
    }

    /** Forgets where the photos lie; compose places them again. */
    public void clearCompose() {
        for (Item item : items) {
            item.matrix.reset();
        }
        selected = null;
    }

    /**
     * Places the photos on a w x h collage by the current arrangement: a grid of about square
     * shape, each photo a little smaller than its cell, turned by a few degrees that alternate
     * with the arrangement.
     */
    public void compose(int w, int h) {
        collageWidth = w;
        collageHeight = h;
        int n = items.size();
        if (n == 0 || w <= 0 || h <= 0) {
            invalidate();
            return;
        }
        int cols = (int) Math.ceil(Math.sqrt(n));
        int rows = (int) Math.ceil(n / (float) cols);
        float cellW = w / (float) cols, cellH = h / (float) rows;
        float fill = 0.95f - 0.05f * (composeIndex % 3);
        for (int i = 0; i < n; i++) {
            Item item = items.get(i);
            int col = i % cols, row = i / cols;
            float cx = (col + 0.5f) * cellW, cy = (row + 0.5f) * cellH;
            if (composeIndex >= 3) {
                cx += ((i + composeIndex) % 2 == 0 ? 1 : -1) * cellW * 0.08f;
            }
            float angle = ((i + composeIndex) % 3 - 1) * (composeIndex % 2 == 0 ? 6f : -6f);
            float s = Math.min(cellW * fill / item.bitmap.getWidth(), cellH * fill / item.bitmap.getHeight());
            item.matrix.reset();
            item.matrix.postTranslate(-item.bitmap.getWidth() / 2f, -item.bitmap.getHeight() / 2f);
            item.matrix.postScale(s, s);
            item.matrix.postRotate(angle);
            item.matrix.postTranslate(cx, cy);
        }
        invalidate();
    }

    /** Background and foreground pictures of bg for the given shape; the photos keep their places. */
    public void setFreeComposeInfo(BackgroundRes bg, int w, int h, TemplateCollageNewActivity.BgScaleType type) {
        collageWidth = w;
        collageHeight = h;
        bgDrawable = null;
        if (bg == null) {
            bgBitmap = null;
            fgBitmap = null;
        } else if (type == TemplateCollageNewActivity.BgScaleType.BG_43) {
            bgBitmap = loadAsset(bg.getMaskPath());
            fgBitmap = loadAsset(bg.getFramePath());
        } else {
            bgBitmap = loadAsset(bg.getDataPath());
            fgBitmap = loadAsset(bg.getThumbPath());
        }
        invalidate();
    }

    /** As setFreeComposeInfo; BG_NOFG clears both pictures (as before a blurred background). */
    public void setComposeBackground(BackgroundRes bg, int w, int h, TemplateCollageNewActivity.BgScaleType type) {
        if (type == TemplateCollageNewActivity.BgScaleType.BG_NOFG) {
            collageWidth = w;
            collageHeight = h;
            bgBitmap = null;
            fgBitmap = null;
            invalidate();
        } else {
            setFreeComposeInfo(bg, w, h, type);
        }
    }

    /** A picture stretched over the background, such as the blurred photo. */
    public void setBackgroundBitmapDrawable(Drawable drawable, Bitmap bitmap) {
        bgDrawable = drawable;
        bgBitmap = null;
        invalidate();
    }

    /** The border drawn round each photo; null or the "ori" entry draws none. */
    public void setStickerBorderRes(WBBorderRes res) {
        borderRes = res != null && res.getLeftEdgePath() != null ? res : null;
        invalidate();
    }

    /** Draws res as the border; null draws the current border again, as after a change of size. */
    public void refreshBorder(WBBorderRes res) {
        setStickerBorderRes(res != null ? res : borderRes);
    }

    public void setFilter(FilterRes filter) {
        if (selected == null || filter == null) {
            return;
        }
        Bitmap filtered = filtered(selected.source, filter);
        if (filtered != null) {
            selected.bitmap = filtered;
            invalidate();
        }
    }

    @Override
    protected void transformSelected(Matrix m) {
        if (selected == null) {
            return;
        }
        Bitmap b = selected.bitmap;
        Bitmap turned = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        // keep the photo's centre where it was
        selected.matrix.preTranslate((b.getWidth() - turned.getWidth()) / 2f, (b.getHeight() - turned.getHeight()) / 2f);
        Bitmap src = selected.source;
        selected.source = src == b ? turned : Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        selected.bitmap = turned;
        invalidate();
    }

    /** The composed collage, scaled from its own size to the result's width. */
    @Override
    protected void drawResult(Canvas canvas, int width, int height, int baseW, int baseH) {
        float s = width / (float) baseW;
        canvas.save();
        canvas.scale(s, s);
        drawCollage(canvas, baseW, baseH, false);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || collageWidth <= 0) {
            return;
        }
        float s = getWidth() / (float) collageWidth;
        canvas.save();
        canvas.scale(s, s);
        drawCollage(canvas, collageWidth, collageHeight, true);
        canvas.restore();
    }

    private void drawCollage(Canvas canvas, int w, int h, boolean onScreen) {
        canvas.drawColor(Color.WHITE);
        if (bgDrawable != null) {
            bgDrawable.setBounds(0, 0, w, h);
            bgDrawable.draw(canvas);
        } else if (bgBitmap != null && !bgBitmap.isRecycled()) {
            canvas.drawBitmap(bgBitmap, null, new RectF(0, 0, w, h), bitmapPaint);
        }
        for (Item item : items) {
            if (item.bitmap == null || item.bitmap.isRecycled()) {
                continue;
            }
            canvas.drawBitmap(item.bitmap, item.matrix, bitmapPaint);
            if (borderRes != null) {
                drawBorder(canvas, item);
            }
            if (onScreen && item == selected) {
                canvas.save();
                canvas.concat(item.matrix);
                canvas.drawRect(0, 0, item.bitmap.getWidth(), item.bitmap.getHeight(), selectPaint);
                canvas.restore();
            }
        }
        if (fgBitmap != null && !fgBitmap.isRecycled()) {
            canvas.drawBitmap(fgBitmap, null, new RectF(0, 0, w, h), bitmapPaint);
        }
    }

    private void drawBorder(Canvas canvas, Item item) {
        TBorderRes border = new TBorderRes(getContext());
        border.setLeftEdgePath(borderRes.getLeftEdgePath());
        border.setRightEdgePath(borderRes.getRightEdgePath());
        border.setTopEdge(borderRes.getTopEdgePath());
        border.setBottomEdgePath(borderRes.getBottomEdgePath());
        border.setTopLeftCornerPath(borderRes.getTopLeftCornerPath());
        border.setBottomLeftCornerPath(borderRes.getBottomLeftCornerPath());
        border.setTopRightCornerPath(borderRes.getTopRightCornerPath());
        border.setBottomRightCornerPath(borderRes.getBottomRightCornerPath());
        Bitmap frame = BorderRenderer.renderBorderBitmap(getContext(), item.bitmap.getWidth(), item.bitmap.getHeight(), border, null);
        if (frame != null) {
            canvas.save();
            canvas.concat(item.matrix);
            canvas.drawBitmap(frame, null, new RectF(0, 0, item.bitmap.getWidth(), item.bitmap.getHeight()), bitmapPaint);
            canvas.restore();
            frame.recycle();
        }
    }

    private Item itemAt(float x, float y) {
        if (getWidth() <= 0 || collageWidth <= 0) {
            return null;
        }
        float s = collageWidth / (float) getWidth();
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            Matrix inverse = new Matrix();
            if (item.bitmap != null && item.matrix.invert(inverse)) {
                float[] p = {x * s, y * s};
                inverse.mapPoints(p);
                if (p[0] >= 0 && p[1] >= 0 && p[0] < item.bitmap.getWidth() && p[1] < item.bitmap.getHeight()) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                Item hit = itemAt(x, y);
                if (hit != null && hit != selected) {
                    // a touched photo comes to the top
                    items.remove(hit);
                    items.add(hit);
                }
                selected = hit;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) + Math.abs(y - downY) > 8) {
                    moved = true;
                }
                if (selected != null && moved && getWidth() > 0) {
                    float s = collageWidth / (float) getWidth();
                    selected.matrix.postTranslate((x - lastX) * s, (y - lastY) * s);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && listener != null) {
                    if (selected != null) {
                        listener.onImageSelected(selected.bitmap, selected.uri);
                    } else {
                        listener.onCancelSelect();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
