package org.syneno.bcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.SysSnap.DragSnapView;
import org.aurona.lib.collagelib.resource.TemplateRes;
import org.aurona.lib.resource.WBColorRes;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.syneno.bcollage.frame.res.FrameBorderRes;
import org.syneno.bcollage.resource.background.GradientBackgroundRes;

/**
 * The template collage: the photos drawn into the cells of a template, with outer and inner
 * borders, rounded corners, a rotation of the cells, an optional shadow, a background (colour,
 * gradient, picture or blurred photo) and a nine-piece frame, all composed on the CPU. Stickers,
 * text stickers and snap tags lie on top in child views.
 * <p>
 * Tapping a cell selects its photo for the editor bar; tapping another cell while one is selected
 * swaps the two photos.
 */
public class TemplateView extends StickerCollageView {

    public interface OnEditorBarRemoveListener {
        void onEditorBarRemove(RelativeLayout ly);
    }

    public interface OnTextHideListener {
        void onTextHide(View titleView, String title);
    }

    public interface OnExchangeHintListener {
        void onExchangeHint(View titleView, int state, String title);
    }

    public interface OnEditorBarListener {
        void onAddEditorBar(RelativeLayout ly);

        void onRemoveEditorBar(RelativeLayout ly);
    }

    public int imageCount;
    /** The photos in cell order, as the screen loaded them. */
    public List<Bitmap> srcBitmaps;
    public OnTextHideListener textHideListener;
    public OnExchangeHintListener exchangeHintListener;
    public OnEditorBarListener editorBarListener;
    private OnEditorBarRemoveListener editorBarRemoveListener;

    private TemplateRes template;
    /** The picture each cell shows: its photo after mirror, flip, rotation and filter. */
    private final List<Bitmap> cellImages = new ArrayList<Bitmap>();
    private int selectedIndex = -1;

    private float outerWidth = 16;
    private float innerWidth = 8;
    private float radius = 0;
    private int rotationDegree = 0;
    private boolean shadow = false;
    private int shadowValue = 10;

    private int bgColor = Color.WHITE;
    private Drawable bgDrawable;
    private Bitmap bgTileBitmap;
    private WBRes curBgRes;
    private int[] gradientColors;
    private GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
    private float hueValue;

    private FrameBorderRes frameRes;
    private Bitmap[] framePieces;

    private final DragSnapView dragSnapView;

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragSnapView = new DragSnapView(context);
        addView(dragSnapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFilterOnClickListener(OnEditorBarRemoveListener listener) {
        this.editorBarRemoveListener = listener;
    }

    /** Sets the template and the collage's size on screen (height before width). */
    public void setCollageStyle(TemplateRes res, int height, int width) {
        if (res != null) {
            template = res;
        }
        collageWidth = width;
        collageHeight = height;
        requestLayout();
        invalidate();
    }

    public void setBitmapList(List<Bitmap> bitmaps) {
        srcBitmaps = bitmaps;
    }

    /** The photos for the cells, in order; a cell beyond the list reuses the photos from the start. */
    public void setCollageImages(List<Bitmap> bitmaps, boolean reset) {
        if (reset) {
            selectedIndex = -1;
        }
        cellImages.clear();
        if (bitmaps != null) {
            cellImages.addAll(bitmaps);
        }
        invalidate();
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    public void setRotationDegree(int degree) {
        rotationDegree = degree;
        invalidate();
    }

    /**
     * Border widths in pixels; -1 keeps a width. value is the slider's value; the outer width is
     * kept doubled, so getOuterWidth gives the slider's value back.
     */
    public void setBorderWidth(int value, int inner, int outer) {
        if (inner >= 0) {
            innerWidth = inner;
        }
        if (outer >= 0) {
            outerWidth = outer;
        }
        invalidate();
    }

    public float getOuterWidth() {
        return outerWidth / 2;
    }

    public float getInnerWidth() {
        return innerWidth;
    }

    public void setRadius(int px) {
        radius = px;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    public void setShadow(boolean enabled) {
        shadow = enabled;
        invalidate();
    }

    public void setShadowValue(int value) {
        shadowValue = value;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        bgColor = color;
        bgDrawable = null;
        bgTileBitmap = null;
        gradientColors = null;
        invalidate();
    }

    public void setViewGradientBackground(GradientDrawable drawable) {
        bgDrawable = drawable;
        bgTileBitmap = null;
        gradientColors = drawable.getColors();
        gradientOrientation = drawable.getOrientation();
        hueValue = 0;
        invalidate();
    }

    public void setHueValue(float hue) {
        hueValue = hue;
    }

    /** Draws the current gradient again with its colours turned round the colour wheel by the hue value. */
    public void refreshGradient() {
        if (gradientColors == null) {
            return;
        }
        int[] colors = new int[gradientColors.length];
        float[] hsv = new float[3];
        for (int i = 0; i < colors.length; i++) {
            Color.colorToHSV(gradientColors[i], hsv);
            hsv[0] = (hsv[0] + hueValue) % 360f;
            colors[i] = Color.HSVToColor(Color.alpha(gradientColors[i]), hsv);
        }
        bgDrawable = new GradientDrawable(gradientOrientation, colors);
        invalidate();
    }

    /** A picture stretched over the whole background, such as the blurred photo. */
    public void setBackgroundBitmapDrawable(Drawable drawable, Bitmap bitmap) {
        bgDrawable = drawable;
        bgTileBitmap = null;
        gradientColors = null;
        invalidate();
    }

    /** A colour, gradient or picture background; a picture of fit type TITLE is tiled. */
    public void setTemplateBackGround(WBRes res) {
        if (res == null) {
            return;
        }
        curBgRes = res;
        if (res instanceof WBColorRes) {
            setBackgroundColor(((WBColorRes) res).getColorValue());
        } else if (res instanceof GradientBackgroundRes) {
            setViewGradientBackground(((GradientBackgroundRes) res).getGradientDrawable());
        } else if (res instanceof WBImageRes) {
            WBImageRes imageRes = (WBImageRes) res;
            if (imageRes.getContext() == null) {
                imageRes.setContext(getContext());
            }
            Bitmap bmp = imageRes.getBitmap();
            if (bmp == null) {
                return;
            }
            gradientColors = null;
            if (imageRes.getFitType() == WBImageRes.FitType.TITLE) {
                bgDrawable = null;
                bgTileBitmap = bmp;
            } else {
                bgTileBitmap = null;
                bgDrawable = new android.graphics.drawable.BitmapDrawable(getResources(), bmp);
            }
            invalidate();
        }
    }

    public WBRes getCurBgRes() {
        return curBgRes;
    }

    public void setFrameBorder(FrameBorderRes res) {
        frameRes = res;
        framePieces = null;
        if (res != null && res.getLeftImage() != null) {
            String[] paths = {res.getLeftImage(), res.getTopImage(), res.getRightImage(), res.getBottomImage(),
                    res.getLeftTopImage(), res.getRightTopImage(), res.getLeftBottomImage(), res.getRightBottomImage()};
            framePieces = new Bitmap[paths.length];
            for (int i = 0; i < paths.length; i++) {
                framePieces[i] = loadAsset(paths[i]);
            }
        }
        invalidate();
    }

    /** The frame for a collage of the given size on screen. */
    public void setFrameBorderWithSize(FrameBorderRes res, int width, int height) {
        collageWidth = width;
        collageHeight = height;
        setFrameBorder(res);
    }

    public FrameBorderRes getBorderRes() {
        return frameRes;
    }

    /** Applies the filter to the selected photo, starting again from the photo as loaded. */
    public void setFilter(FilterRes filter) {
        if (selectedIndex < 0 || srcBitmaps == null || srcBitmaps.isEmpty() || filter == null) {
            return;
        }
        Bitmap src = srcBitmaps.get(selectedIndex % srcBitmaps.size());
        Bitmap filtered = filtered(src, filter);
        if (filtered != null) {
            replaceCellImage(selectedIndex, filtered);
        }
    }

    @Override
    protected void transformSelected(Matrix m) {
        Bitmap img = cellImage(selectedIndex);
        if (img == null) {
            return;
        }
        replaceCellImage(selectedIndex, Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), m, true));
    }

    private void replaceCellImage(int index, Bitmap bmp) {
        while (cellImages.size() <= index) {
            cellImages.add(cellImage(cellImages.size()));
        }
        Bitmap old = cellImages.get(index);
        cellImages.set(index, bmp);
        if (old != null && old != bmp && (srcBitmaps == null || !srcBitmaps.contains(old)) && !cellImages.contains(old)) {
            old.recycle();
        }
        invalidate();
    }

    private Bitmap cellImage(int index) {
        if (index < 0 || cellImages.isEmpty()) {
            return null;
        }
        return cellImages.get(index % cellImages.size());
    }

    public DragSnapView getDragSnapView() {
        return dragSnapView;
    }

    /** Ends sticker editing: no sticker stays selected. The selected photo stays. */
    public void clearSelection() {
        stickerCanvas.clearSelection();
    }

    /** Ends editing of the selected photo. */
    public void cancelEdit() {
        selectedIndex = -1;
        invalidate();
    }

    public void resume() {
        invalidate();
    }

    public void release() {
        stickerCanvas.clearStickers();
        if (framePieces != null) {
            for (Bitmap b : framePieces) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            framePieces = null;
        }
    }

    /** Frees the edited pictures of the cells; the loaded photos are the screen's to free. */
    public void releaseImages() {
        for (Bitmap b : cellImages) {
            if (b != null && !b.isRecycled() && (srcBitmaps == null || !srcBitmaps.contains(b))) {
                b.recycle();
            }
        }
        cellImages.clear();
    }

    /** The collage drawn straight at the result's size. */
    @Override
    protected void drawResult(Canvas canvas, int width, int height, int baseW, int baseH) {
        drawCollage(canvas, width, height, width / (float) baseW, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        drawCollage(canvas, w, h, collageWidth > 0 ? w / (float) collageWidth : 1f, true);
    }

    /** The cell's rectangle in a w x h collage, inside its borders (scale turns view pixels into these). */
    private RectF cellRect(RectF cell, int w, int h, float scale) {
        float outer = outerWidth * scale, half = innerWidth * scale / 2f;
        float l = cell.left * w + (cell.left <= 0.001f ? outer : half);
        float t = cell.top * h + (cell.top <= 0.001f ? outer : half);
        float r = cell.right * w - (cell.right >= 0.999f ? outer : half);
        float b = cell.bottom * h - (cell.bottom >= 0.999f ? outer : half);
        return new RectF(l, t, Math.max(l + 1, r), Math.max(t + 1, b));
    }

    private void drawCollage(Canvas canvas, int w, int h, float scale, boolean onScreen) {
        drawBackground(canvas, w, h);
        if (template != null) {
            List<RectF> cells = template.getCells();
            for (int i = 0; i < cells.size(); i++) {
                RectF rect = cellRect(cells.get(i), w, h, scale);
                float r = radius * scale;
                canvas.save();
                canvas.rotate(rotationDegree, rect.centerX(), rect.centerY());
                if (shadow && shadowValue > 0) {
                    shadowPaint.setColor(Color.WHITE);
                    shadowPaint.setShadowLayer(shadowValue * scale, 0, 0, 0xaa000000);
                    canvas.drawRoundRect(rect, r, r, shadowPaint);
                }
                Path clip = new Path();
                clip.addRoundRect(rect, r, r, Path.Direction.CW);
                canvas.clipPath(clip);
                Bitmap img = cellImage(i);
                if (img != null && !img.isRecycled()) {
                    canvas.drawBitmap(img, centerCrop(img, rect), rect, bitmapPaint);
                }
                if (onScreen && i == selectedIndex) {
                    canvas.drawRect(rect, selectPaint);
                }
                canvas.restore();
            }
        }
        drawFrame(canvas, w, h);
    }

    private void drawBackground(Canvas canvas, int w, int h) {
        canvas.drawColor(bgColor);
        if (bgTileBitmap != null && !bgTileBitmap.isRecycled()) {
            Paint tile = new Paint();
            tile.setShader(new BitmapShader(bgTileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(0, 0, w, h, tile);
        } else if (bgDrawable != null) {
            bgDrawable.setBounds(0, 0, w, h);
            bgDrawable.draw(canvas);
        }
    }

    /** Edges stretched along the sides and corners in the corners, all one sixteenth of the shorter side thick. */
    private void drawFrame(Canvas canvas, int w, int h) {
        if (framePieces == null) {
            return;
        }
        float t = Math.min(w, h) / 16f;
        RectF[] places = {new RectF(0, t, t, h - t), new RectF(t, 0, w - t, t), new RectF(w - t, t, w, h - t),
                new RectF(t, h - t, w - t, h), new RectF(0, 0, t, t), new RectF(w - t, 0, w, t),
                new RectF(0, h - t, t, h), new RectF(w - t, h - t, w, h)};
        for (int i = 0; i < framePieces.length; i++) {
            Bitmap piece = framePieces[i];
            if (piece != null && !piece.isRecycled()) {
                canvas.drawBitmap(piece, null, places[i], bitmapPaint);
            }
        }
    }

    /** The middle part of img with the proportions of rect. */
    private static Rect centerCrop(Bitmap img, RectF rect) {
        float iw = img.getWidth(), ih = img.getHeight();
        float target = rect.width() / rect.height();
        if (iw / ih > target) {
            float cw = ih * target;
            int l = Math.round((iw - cw) / 2);
            return new Rect(l, 0, Math.round(l + cw), (int) ih);
        }
        float ch = iw / target;
        int t = Math.round((ih - ch) / 2);
        return new Rect(0, t, (int) iw, Math.round(t + ch));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return template != null;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && template != null) {
            int index = cellAt(event.getX(), event.getY());
            if (index >= 0) {
                onCellTapped(index);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private int cellAt(float x, float y) {
        int w = getWidth(), h = getHeight();
        float scale = collageWidth > 0 ? w / (float) collageWidth : 1f;
        List<RectF> cells = template.getCells();
        for (int i = 0; i < cells.size(); i++) {
            if (cellRect(cells.get(i), w, h, scale).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First tap selects a photo and opens the editor bar; a tap on the same photo closes it; a tap
     * on another photo swaps the two and closes it.
     */
    private void onCellTapped(int index) {
        if (selectedIndex < 0) {
            selectedIndex = index;
            invalidate();
            if (exchangeHintListener != null) {
                exchangeHintListener.onExchangeHint(this, 1, "");
            }
            if (editorBarListener != null) {
                editorBarListener.onAddEditorBar(null);
            }
            return;
        }
        if (index != selectedIndex) {
            swapCells(selectedIndex, index);
        }
        selectedIndex = -1;
        invalidate();
        if (textHideListener != null) {
            textHideListener.onTextHide(this, "");
        }
        if (editorBarListener != null) {
            editorBarListener.onRemoveEditorBar(null);
        }
    }

    private void swapCells(int a, int b) {
        int n = template.getImageCount();
        while (cellImages.size() < n && !cellImages.isEmpty()) {
            cellImages.add(cellImage(cellImages.size()));
        }
        if (a < cellImages.size() && b < cellImages.size()) {
            Bitmap tmp = cellImages.get(a);
            cellImages.set(a, cellImages.get(b));
            cellImages.set(b, tmp);
        }
        if (srcBitmaps != null && a < srcBitmaps.size() && b < srcBitmaps.size()) {
            Bitmap tmp = srcBitmaps.get(a);
            srcBitmaps.set(a, srcBitmaps.get(b));
            srcBitmaps.set(b, tmp);
        }
    }
}
