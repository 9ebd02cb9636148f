/*
 * Hosts the manual face-slimming editor: a touch image view where each drag warps the face, a
 * small magnified preview, undo/redo buttons, and a loading indicator. A drag first crops a
 * preview from originalBitmap, then each move adjusts ratio, clears redo, and runs applySlim on
 * currentBitmap synchronously; each result is pushed onto a five-entry undo history of bitmaps and
 * their ratios. Undo and redo move entries between the paired lists and redisplay the top entry.
 * commitSlim runs a whole-face filter asynchronously on originalBitmap instead, and its result
 * replaces currentBitmap without entering the history. setSrcBitmap must be called before any
 * drag, since the filters read originalBitmap, currentBitmap and landmarks.
 */
package com.syneno.photoeffect.beauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.beauty.BeautyFilterManager;
import com.syneno.photoeffect.beauty.face.FaceDetectProcessor;
import com.syneno.photoeffect.beauty.face.FaceLandmarks;
import com.syneno.photoeffect.beauty.filter.AdjustPointsFilter;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.filter.gpu.AsyncGpuFliterUtil;
import org.aurona.lib.util.DisplayUtil;

public class BeautySlimView extends RelativeLayout {

    private Context context;
    private LinearLayout revokeLayout;
    private SlimFaceView slimFaceView;
    private ImageView srcView;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView loadingView;
    private FrameLayout previewLeftLayout;
    private ImageView previewView;
    private ImageView previewPointView;

    /**
     * Even-width copy of the source made by makeEven; undo-to-empty and every preview read from
     * it.
     */
    private Bitmap originalBitmap;
    /**
     * Bitmap shown and used as input for the next drag. It may be originalBitmap, the raw source,
     * an undo entry or an async result.
     */
    private Bitmap currentBitmap;
    private AdjustPointsFilter slimFilter;
    private float[] allPoints;
    private FaceLandmarks landmarks;

    /**
     * Undo and redo histories kept in step with undoRatios and redoRatios. Each index pairs a
     * bitmap with the ratio that produced it, so every add or remove on one list is matched on the
     * other.
     */
    private List<Bitmap> undoBitmaps;
    private List<Bitmap> redoBitmaps;

    private List<Float> undoRatios;
    private List<Float> redoRatios;

    /**
     * Slim strength in the range 0 to 1, starting at 0.3 and moved by 0.1 per drag-move event.
     */
    private float ratio = 0.3f;

    public BeautySlimView(Context context) {
        super(context);
        init(context);
    }

    public BeautySlimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeautySlimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 截取预览窗口的图
     */
    public static Bitmap cropPreview(Bitmap srcBitmap, Point pt, int PREVIEW_BITMAP_W, int MAIN_BACKGROUND_W, int MAIN_BACKGROUND_H) {

        // Scales the whole source into a bitmap the size of the on-screen image rect, so pt (in
        // view pixels relative to that rect) addresses it directly.
        Bitmap bmp = Bitmap.createBitmap(MAIN_BACKGROUND_W, MAIN_BACKGROUND_H, Bitmap.Config.ARGB_8888);
        Canvas mainCanvas = new Canvas(bmp);

        Rect mainRect = new Rect(0, 0, MAIN_BACKGROUND_W, MAIN_BACKGROUND_H);
        mainCanvas.drawBitmap(srcBitmap, null, mainRect, null);


        // Centres a square of side PREVIEW_BITMAP_W on pt, then clamps it inside the scaled image.
        // E.g. width 1000, side 212, pt.x 50 gives 50-106 < 0, so 0; pt.x 950 gives 844, and
        // 844+212 > 1000, so 788. The scaled image must be at least PREVIEW_BITMAP_W on each side,
        // or the start goes negative and createBitmap throws.
        int startX, startY;
        if (pt.x - PREVIEW_BITMAP_W / 2 < 0) {
            startX = 0;
        } else {
            startX = pt.x - PREVIEW_BITMAP_W / 2;
        }

        if (pt.y - PREVIEW_BITMAP_W / 2 < 0) {
            startY = 0;
        } else {
            startY = pt.y - PREVIEW_BITMAP_W / 2;
        }
        if (startX + PREVIEW_BITMAP_W > MAIN_BACKGROUND_W)
            startX = MAIN_BACKGROUND_W - PREVIEW_BITMAP_W;
        if (startY + PREVIEW_BITMAP_W > MAIN_BACKGROUND_H)
            startY = MAIN_BACKGROUND_H - PREVIEW_BITMAP_W;
        //建立预览窗口的图
        Bitmap desBitmap = Bitmap.createBitmap(bmp, startX, startY, PREVIEW_BITMAP_W, PREVIEW_BITMAP_W);

        return desBitmap;
    }


    private View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    //撤销
                    if (undoBitmaps.size() > 0) {
                        // Moves the newest undo entry and its ratio onto the redo stacks together,
                        // keeping the paired lists aligned.
                        redoBitmaps.add(undoBitmaps.remove(undoBitmaps.size() - 1));

                        redoRatios.add(undoRatios.remove(undoRatios.size() - 1));

                        // With no history left the view falls back to the unedited image and the
                        // default ratio 0.3.
                        if (undoBitmaps.size() == 0) {
                            leftButton.setImageResource(R.drawable.left_disable);
                            slimFaceView.setImageBitmapWithStatKeep(originalBitmap);
                            currentBitmap = originalBitmap;
                            ratio = 0.3f;
                        } else {
                            currentBitmap = undoBitmaps.get(undoBitmaps.size() - 1);
                            ratio = undoRatios.get(undoRatios.size() - 1);
                            slimFaceView.setImageBitmapWithStatKeep(currentBitmap);
                        }
                        rightButton.setImageResource(R.drawable.right_able);
                    }

                    break;
                case R.id.iv_right:
                    //重做
                    if (redoBitmaps.size() > 0) {
                        // Restores the newest redo entry to the top of the undo stack and makes it
                        // the current image and ratio.
                        undoBitmaps.add(redoBitmaps.remove(redoBitmaps.size() - 1));

                        undoRatios.add(redoRatios.remove(redoRatios.size() - 1));

                        if (redoBitmaps.size() == 0) {
                            rightButton.setImageResource(R.drawable.right_disable);
                        }

                        currentBitmap = undoBitmaps.get(undoBitmaps.size() - 1);
                        ratio = undoRatios.get(undoRatios.size() - 1);
                        slimFaceView.setImageBitmapWithStatKeep(currentBitmap);
                        leftButton.setImageResource(R.drawable.left_able);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    private void setPreviewSize(int width, int height) {
        FrameLayout.LayoutParams previewParams = (FrameLayout.LayoutParams) previewPointView.getLayoutParams();
        // Sizes the marker drawn inside the preview window; width and height are given in dp.
        previewParams.width = DisplayUtil.dpToPx(getContext().getApplicationContext(), width);
        previewParams.height = DisplayUtil.dpToPx(getContext().getApplicationContext(), height);
        previewPointView.setLayoutParams(previewParams);
    }

    /**
     * 设置拖拽效果
     */
    private void setupDragListener() {
        // The history lists are created here, during init, so they exist before any click or drag
        // can reach them.
        undoBitmaps = new ArrayList<>();
        redoBitmaps = new ArrayList<>();

        undoRatios = new ArrayList<>();
        redoRatios = new ArrayList<>();

        slimFaceView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        slimFaceView.setOnSingleDragListener(new SlimFaceView.DragListener() {
            @Override
            public void onDragStart(MotionEvent e) {

            }

            @Override
            public void onDragPreview(MotionEvent event) {

                // Drags are ignored while a filter run has the loading indicator showing, which
                // includes the whole async commit.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    return;
                }

                RectF mRect = slimFaceView.getBitmapRect();
                // The preview always samples originalBitmap, so it shows the unslimmed face, in a
                // 212 px square around the touch point.
                Bitmap desBitmap = cropPreview(originalBitmap, new Point((int) (event.getX() - mRect.left), (int) (event.getY() - mRect.top)), 212, (int) mRect.width(), (int) mRect.height());
                previewLeftLayout.setVisibility(VISIBLE);
                previewView.setImageBitmap(desBitmap);
            }

            @Override
            public void onDragMove(Point oldPoint, MotionEvent newPoint) {

                if (loadingView.getVisibility() == View.VISIBLE) {
                    return;
                }

                previewLeftLayout.setVisibility(GONE);

                int deltaX = (int) (newPoint.getX() - oldPoint.x);
                int deltaY = (int) (newPoint.getY() - oldPoint.y);

                leftButton.setImageResource(R.drawable.left_able);
                //一旦开始收缩，清空重做列表
                redoBitmaps.clear();
                redoRatios.clear();
                rightButton.setImageResource(R.drawable.right_disable);

                // Only the vertical sign decides the change, and only when deltaX is non-zero.
                // Dragging down adds 0.1 and dragging up subtracts 0.1, clamped to 0 to 1. E.g.
                // 0.3 dragged down-right becomes 0.4. A purely vertical or horizontal move leaves
                // ratio unchanged.
                if ((deltaX < 0 && deltaY > 0) || (deltaX > 0 && deltaY > 0)) {
                    ratio += 0.1f;
                    if (ratio > 1f) {
                        ratio = 1f;
                    }
                } else if ((deltaX > 0 && deltaY < 0) || (deltaX < 0 && deltaY < 0)) {

                    ratio -= 0.1f;
                    if (ratio < 0f) {
                        ratio = 0f;
                    }
                }

                RectF mRect = slimFaceView.getBitmapRect();

                // Points are normalised to 0 to 1 within the displayed bitmap rect. E.g. left 40,
                // width 800, touch x 440 gives (440-40)/800 = 0.5.
                applySlim(ratio, false,
                        new float[]{(oldPoint.x - mRect.left) / mRect.width(), (oldPoint.y - mRect.top) / mRect.height()},
                        new float[]{(newPoint.getX() - mRect.left) / mRect.width(), (newPoint.getY() - mRect.top) / mRect.height()});
            }

            @Override
            public void onDragEnd(MotionEvent e) {
                previewLeftLayout.setVisibility(GONE);
            }
        });
    }

    private void bindViews() {
        slimFaceView = (SlimFaceView) findViewById(R.id.ivt_main);
        slimFaceView.setLockTouch(false);

        srcView = (ImageView) findViewById(R.id.iv_src);
        leftButton = (ImageView) findViewById(R.id.iv_left);
        leftButton.setOnClickListener(clickListener);
        rightButton = (ImageView) findViewById(R.id.iv_right);
        rightButton.setOnClickListener(clickListener);
        previewLeftLayout = (FrameLayout) findViewById(R.id.fl_preview_left);
        previewView = (ImageView) findViewById(R.id.iv_preview);
        revokeLayout = (LinearLayout) findViewById(R.id.ll_revoke);
        previewPointView = (ImageView) findViewById(R.id.iv_preview_point);
        loadingView = (ImageView) findViewById(R.id.load);
    }

    /**
     * Runs the slim filter on the calling thread and displays the result. Unless isHigherQuality
     * is set, the input is currentBitmap, so successive drags compound, and the output becomes the
     * new current image and undo entry.
     */
    private void applySlim(float ratio, boolean isHigherQuality, float[] startPoint, float[] endPoint) {
        loadingView.setVisibility(VISIBLE);
        slimFilter = BeautyFilterManager.getInstance(context).createSlimFaceFilter(context, landmarks, ratio, false, startPoint, endPoint);
        Bitmap bitmap = AsyncGpuFliterUtil.filter(isHigherQuality ? originalBitmap : currentBitmap, slimFilter, false);
        loadingView.setVisibility(GONE);
        if (!isHigherQuality) {
            currentBitmap = bitmap;
            // Caps history at five. The oldest entry and its ratio are dropped and that bitmap
            // recycled before the new one is appended.
            if (undoBitmaps.size() >= 5) {
                Bitmap oldest = undoBitmaps.remove(0);
                undoRatios.remove(0);
                if (oldest != null && !oldest.isRecycled()) {
                    oldest.recycle();
                }
            }
            undoBitmaps.add(bitmap);
            // Records the field, not the parameter; from onDragMove both hold the same value.
            undoRatios.add(this.ratio);
        }
        slimFaceView.setImageBitmapWithStatKeep(bitmap);
    }

    /**
     * Odd-width input yields a new bitmap one pixel narrower, drawn at the origin so the last
     * column is dropped, e.g. 1081 becomes 1080. Even-width input is returned as is, not copied.
     */
    public Bitmap makeEven(Bitmap bitmap) {
        // 确保宽度是偶数
        if (bitmap.getWidth() % 2 == 1) {
            Bitmap b = Bitmap.createBitmap(bitmap.getWidth() - 1, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            return b;
        } else {
            return bitmap;
        }
    }

    /**
     * 重置状态
     */
    public void reset() {
        // Clears history without recycling its bitmaps, and locks touch on the main view.
        currentBitmap = originalBitmap;
        revokeLayout.setVisibility(VISIBLE);
        slimFaceView.setLockTouch(true);
        slimFaceView.setImageBitmap(currentBitmap);
        undoBitmaps.clear();
        redoBitmaps.clear();
        undoRatios.clear();
        redoRatios.clear();
        ratio = 0.3f;
    }

    /**
     * 隐藏
     */
    public void commitSlim(float level) {
        // Hides undo/redo, unlocks touch, and applies the given level to the whole face from
        // originalBitmap, discarding manual drag edits from the displayed result.
        revokeLayout.setVisibility(GONE);
        slimFaceView.setLockTouch(false);
        applySlimAsync(level);
    }

    /**
     * Levels 0 to 4 map to a brush radius of 42, 50, 58, 68 or 76 dp and a preview marker of 12 to
     * 24 dp. Any other level leaves both unchanged.
     */
    public void setSlimLevel(int level) {
        switch (level) {
            case 0:
                slimFaceView.setRadius(DisplayUtil.dpToPx(getContext().getApplicationContext(), 42.0F));
                setPreviewSize(12, 12);
                break;
            case 1:
                slimFaceView.setRadius(DisplayUtil.dpToPx(getContext().getApplicationContext(), 50.0F));
                setPreviewSize(15, 15);
                break;

            case 2:
                slimFaceView.setRadius(DisplayUtil.dpToPx(getContext().getApplicationContext(), 58.0F));
                setPreviewSize(18, 18);
                break;

            case 3:
                slimFaceView.setRadius(DisplayUtil.dpToPx(getContext().getApplicationContext(), 68.0F));
                setPreviewSize(21, 21);
                break;

            case 4:
                slimFaceView.setRadius(DisplayUtil.dpToPx(getContext().getApplicationContext(), 76.0F));
                setPreviewSize(24, 24);
                break;

            default:
                break;
        }
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Layout inflation and binding must precede setupDragListener, which uses slimFaceView and
        // the buttons.
        mInflater.inflate(R.layout.module_beauty_slim_view, this, true);
        bindViews();
        setupDragListener();
    }

    /**
     * 查看原图
     */
    public void showOriginal(boolean isOriginal) {
        if (isOriginal) {
            slimFaceView.setImageBitmapWithStatKeep(originalBitmap);
        } else {
            // currentBitmap may already be recycled, for example after recycleHistory or after the
            // cap evicted it, so it is shown only when still valid.
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                slimFaceView.setImageBitmapWithStatKeep(currentBitmap);
            }
        }
    }

    /**
     * 结果图
     */
    public Bitmap getResultBitmap(boolean isHigherQuality) {
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            // Returns a mutable copy so the caller's bitmap stays usable after history bitmaps are
            // recycled; null when there is nothing valid to return.
            return currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return null;
    }

    /**
     * 回收
     */
    public void recycleHistory() {
        if (undoBitmaps != null && undoBitmaps.size() > 0) {
            // Recycles every history bitmap, which can include the one currentBitmap still points
            // at; later readers check isRecycled for this reason.
            for (Bitmap bitmap : undoBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            undoBitmaps.clear();
            undoRatios.clear();
            ratio = 0.3f;
        }

        if (redoBitmaps != null && redoBitmaps.size() > 0) {
            for (Bitmap bitmap : redoBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            redoBitmaps.clear();
            redoRatios.clear();
        }

    }

    public void applySlimAsync(float level) {
        loadingView.setVisibility(VISIBLE);
        // The true flag and zero start and end points build a whole-face filter rather than a drag
        // warp, and its input is always originalBitmap.
        AdjustPointsFilter filter = BeautyFilterManager.getInstance(context).createSlimFaceFilter(context, landmarks, level, true, new float[]{0f, 0f}, new float[]{0f, 0f});
        if (filter != null) {
            BeautyFilterManager.getInstance(context).applyFiltersAsync(new BeautyFilterManager.BeautyCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    loadingView.setVisibility(GONE);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The async result replaces the current image but is not pushed onto the
                        // undo history.
                        currentBitmap = bitmap;
                        slimFaceView.setImageBitmapWithStatKeep(bitmap);
                    }
                }

                @Override
                public void onFailure() {
                    loadingView.setVisibility(GONE);
                }
            }, originalBitmap, filter);
        }
    }

    /**
     * 是否锁定MainView
     */
    public void setMainViewLock(boolean isLock) {
        if (slimFaceView != null) {
            slimFaceView.setLockTouch(isLock);
        }
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        // originalBitmap gets the even-width copy while currentBitmap keeps the source as given.
        // Landmarks and points are read from the shared detector at call time, so they reflect
        // detection done before this call.
        this.originalBitmap = makeEven(srcBitmap);
        this.currentBitmap = srcBitmap;
        this.landmarks = FaceDetectProcessor.getInstance().landmarks;
        this.allPoints = FaceDetectProcessor.getInstance().allPoints;

        slimFaceView.setImageBitmap(srcBitmap);
    }
}
