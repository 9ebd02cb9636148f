// Stand-in for the maker's sticker library: a transparent view that draws stickers and lets the user
// select, move and delete them.
package org.aurona.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.aurona.lib.sticker.core.LibStickerBase;
import org.aurona.lib.sticker.core.StickerItem;
import org.aurona.lib.sticker.util.StickerCallback;

import java.util.ArrayList;
import java.util.List;

public class StickerCanvasView extends View {
    private static final long DOUBLE_TAP_MS = 300;
    private final List<StickerItem> stickers = new ArrayList<StickerItem>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerCallback callback;
    private StickerItem selected;
    private boolean touchResult = true;
    private float lastX, lastY;
    private long lastDownTime;

    public StickerCanvasView(Context context) {
        super(context);
        initCanvas();
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCanvas();
    }

    public void initCanvas() {
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setStickerCallBack(StickerCallback callback) {
        this.callback = callback;
    }

    public void addSticker(LibStickerBase sticker, Matrix rotate, Matrix translate, Matrix scale) {
        selected = new StickerItem(sticker, rotate, translate, scale);
        stickers.add(selected);
        invalidate();
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    public int getStickersCount() {
        return stickers.size();
    }

    public void clearStickers() {
        stickers.clear();
        selected = null;
    }

    public void refreshCanvas() {
        invalidate();
    }

    public void refreshStickers() {
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    /** The selected sticker, the one that the delete button removes. */
    public LibStickerBase getCurRemoveSticker() {
        return selected == null ? null : selected.getSticker();
    }

    public void removeCurSticker() {
        if (selected != null) {
            stickers.remove(selected);
            selected = null;
            invalidate();
        }
    }

    public void removeCurrentSticker() {
        removeCurSticker();
    }

    public void clearSelection() {
        selected = null;
        invalidate();
    }

    /** Whether touches that hit no sticker are consumed. */
    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    /** The stickers alone, without the selection frame, at this view's size. */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(result));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas);
        if (selected != null && selected.getBitmap() != null) {
            RectF r = new RectF(0, 0, selected.getSticker().getWidth(), selected.getSticker().getHeight());
            selected.getMatrix().mapRect(r);
            canvas.drawRect(r, framePaint);
            canvas.drawCircle(r.right, r.top, deleteRadius(), framePaint);
        }
    }

    private void drawStickers(Canvas canvas) {
        for (StickerItem item : stickers) {
            Bitmap b = item.getBitmap();
            if (b != null && !b.isRecycled()) {
                canvas.drawBitmap(b, item.getMatrix(), paint);
            }
        }
    }

    private float deleteRadius() {
        return 12 * getResources().getDisplayMetrics().density;
    }

    private boolean onDeleteButton(float x, float y) {
        if (selected == null) {
            return false;
        }
        RectF r = new RectF(0, 0, selected.getSticker().getWidth(), selected.getSticker().getHeight());
        selected.getMatrix().mapRect(r);
        float dx = x - r.right, dy = y - r.top;
        return dx * dx + dy * dy <= deleteRadius() * deleteRadius() * 4;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onDeleteButton(x, y)) {
                    if (callback != null) callback.editButtonClicked();
                    invalidate();
                    return true;
                }
                StickerItem hit = null;
                for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                    if (stickers.get(i).contains(x, y)) hit = stickers.get(i);
                }
                boolean doubleTap = hit != null && hit == selected
                        && event.getEventTime() - lastDownTime < DOUBLE_TAP_MS;
                lastDownTime = event.getEventTime();
                selected = hit;
                lastX = x;
                lastY = y;
                invalidate();
                if (hit == null) {
                    if (callback != null) callback.noStickerSelected();
                    return touchResult;
                }
                touchResult = true;
                if (callback != null) {
                    callback.onImageDown(hit.getSticker());
                    callback.stickerSelected(hit.getSticker());
                    if (doubleTap) callback.onDoubleClicked();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    selected.move(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                    if (callback != null) callback.onStickerChanged();
                    return true;
                }
                return touchResult;
            default:
                return selected != null || touchResult;
        }
    }
}
