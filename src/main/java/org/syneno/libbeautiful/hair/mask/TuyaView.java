/*
 * Lets the user paint or erase strokes on a hair mask bitmap held off-screen. The constructor's
 * bitmap is stretched to the fixed width and height and drawn on through mCanvas. Touches are
 * rescaled from the view size to that size and turned into smoothed paths, and each finished
 * stroke is stored with its paint in savePath. Undo moves the last stroke to deletePath and
 * rebuilds from an untouched copy of the mask, and recover replays it. The listener receives the
 * bitmap and undo/recover flags after changes, so it must be set before any touch.
 */
package org.syneno.libbeautiful.hair.mask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TuyaView extends View {

    /**
     * Minimum movement along either axis, in bitmap units, before a new curve segment is added;
     * smaller jitters are skipped.
     */
    private static final float TOUCH_TOLERANCE = 4;

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint;// 画布的画笔
    private Paint mPaint; // 真实的画笔
    private float mX, mY;// 临时点坐标
    private Context context;
    private int screenWidth, screenHeight;// 控件的宽度
    private int[] paintColor;// 画笔颜色组
    private int currentColor = Color.BLACK;// 当前画笔颜色
    private int currentSize = 100;// 当前画笔粗细比例
    private int currentStyle = 1;// 1:正常，2：橡皮擦
    /**
     * Undo stack of finished strokes, plus the stack of undone strokes that recover pops from;
     * each entry keeps its own paint so a replay uses the style it was drawn with.
     */
    private List<DrawPath> savePath;
    private List<DrawPath> deletePath;
    /**
     * Stroke in progress, created on ACTION_DOWN and pushed onto savePath on release.
     */
    private DrawPath dp;
    /**
     * Added to the size derived from currentSize on every touch event, so it sets the smallest
     * stroke width.
     */
    private int paintSizeAdd = 60;//笔刷增量
    /**
     * Unpainted copy of the source mask; redrawOnBitmap starts from it so undone strokes leave no
     * trace.
     */
    Bitmap bitmapHairMask; //发型模版纹理

    /**
     * 记录Path路径的对象
     */
    private class DrawPath {
        public Path path;// 路径
        public Paint paint;// 画笔
    }

    // 蒙版变化回调
    public interface OnMaskBitmapListener {
        public void onMaskUP(boolean hasSaved, boolean hasDeleted);
        public void onMaskBmp(Bitmap bitmap);
    }

    private OnMaskBitmapListener listener;

    public void setOnMaskBitmapListener(OnMaskBitmapListener listener) {
        this.listener = listener;
    }

    public TuyaView(Context c, int width, int height, Bitmap bitmap) {
        super(c);

        // Copied so that later strokes and the caller's bitmap never change this base.
        bitmapHairMask = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        context = c;
        // 记录控件的宽高给canvas固定，防止canvas随着bitmap大小改变大小
        screenWidth = width;
        screenHeight = height;
        paintColor = new int[]{Color.RED, Color.BLACK};

        this.setLayerType(LAYER_TYPE_SOFTWARE, null);

        initCanvas(bitmap);
        savePath = new ArrayList<DrawPath>();
        deletePath = new ArrayList<DrawPath>();
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    /**
     * 重置画布（undo，redo后）
     */
    private void redrawOnBitmap() {
        // Rebuilds from the base mask and replays every saved stroke in order; initCanvas also
        // replaces mPaint with a new paint from the current settings.
        initCanvas(bitmapHairMask);
        Iterator<DrawPath> iter = savePath.iterator();
        while (iter.hasNext()) {
            DrawPath dp = iter.next();
            mCanvas.drawPath(dp.path, dp.paint);
        }
        listener.onMaskBmp(mBitmap);
    }

    /**
     * 根据当前参数设置画笔的样式
     */
    private void setPaintStyle() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // 画笔
        if (currentStyle == 1) {
            mPaint.setStrokeWidth(currentSize);
            mPaint.setColor(currentColor);
        } else {// 橡皮擦
            // Eraser: DST_IN keeps the destination scaled by the stroke's alpha, and alpha 1 of
            // 255 makes the mask nearly transparent wherever the stroke passes.
            mPaint.setAlpha(1);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            mPaint.setStrokeWidth(50f);
        }
    }

    /**
     * 手指点下屏幕时调用
     */
    private void touch_start(float x, float y) {
        mPath.moveTo(x, y);
        // 记录下x，y点
        mX = x;
        mY = y;
    }

    /**
     * 手指在屏幕上滑动时调用
     */
    private void touch_move(float x, float y) {

        // 计算x，y点移动了多少距离
        float dx = Math.abs(x - mX);
        float dy = Math.abs(mY - y);

        // 如果移动距离大于等于某个单位才进行操作
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

            // 绘制贝塞尔曲线
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            // The curve ends at the midpoint, e.g. last point (0,0) and touch (10,6) end it at
            // (5,3); touch_up adds the straight remainder to the last point.
            mX = x;
            mY = y;

        }
    }

    /**
     * 手指离开屏幕时调用
     */
    private void touch_up() {
        // 绘制完结的直线
        mPath.lineTo(mX, mY);
        // Commits the stroke to the bitmap and pushes dp, which already holds this path and paint,
        // onto the undo stack.
        mCanvas.drawPath(mPath, mPaint);

        // 存储每次绘制轨迹记录
        savePath.add(dp);
        // Cleared so the next ACTION_DOWN starts a new Path instead of extending the one now
        // stored in savePath.
        mPath = null;// 重新置空
    }

    /***************
     * 初始化画布
     *************/
    public void initCanvas(Bitmap bitmap) {
        // 先设置画笔样式参数
        setPaintStyle();

        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        // 设置画布大小为控件大小
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Stretch factors to the fixed size, e.g. a 500x500 mask with 1000x800 gives 2.0 and 1.6;
        // the aspect ratio is not kept.
        float scaleWidth = ((float) screenWidth) / width;
        float scaleHeight = ((float) screenHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        mBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
        // Mutable ARGB_8888 copy, since a Canvas can only draw into a mutable bitmap.
        mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);

        mCanvas = new Canvas(mBitmap);
    }

    /**
     * 监听控件触点事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {

        }
        // 获取相对屏幕左上角的x，y值
        int size = currentSize / getWidth() * screenWidth + paintSizeAdd;
        Log.e("size: ", size + "");
        mPaint.setStrokeWidth(size);
        // Touch normalized by the view size and then scaled to screenWidth x screenHeight, so
        // strokes land in bitmap coordinates even when the view is laid out at another size.
        float x = event.getX() / getWidth(), y = event.getY() / getHeight();
        x = x * screenWidth;
        y = y * screenHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                dp = new DrawPath();
                dp.path = mPath;
                // The stroke keeps the mPaint in effect at press; setPaintStyle builds a new
                // Paint, so later style changes don't alter saved strokes.
                dp.paint = mPaint;
                touch_start(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                if (mPath != null) {
                    // The whole growing path is drawn again on every move, so earlier segments are
                    // painted over repeatedly.
                    mCanvas.drawPath(mPath, mPaint);
                }

                listener.onMaskBmp(mBitmap);

                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                listener.onMaskUP(savePath.size() > 0, deletePath.size() > 0);
                break;
        }
        return true;
    }

    /**
     * 撤销按钮点击动作
     */
    public void undo() {
        if (savePath != null && savePath.size() > 0) {
            // Strokes are already drawn into the pixels, so removing one needs a full rebuild
            // without it.
            DrawPath dp = savePath.get(savePath.size() - 1);
            deletePath.add(dp);
            savePath.remove(savePath.size() - 1);
            redrawOnBitmap();
        }

        listener.onMaskUP(savePath.size() > 0, deletePath.size() > 0);
    }

    /**
     * 恢复按钮动作
     */
    public void recover() {

        if (deletePath.size() > 0) {
            DrawPath dp = deletePath.get(deletePath.size() - 1);
            savePath.add(dp);
            // Recover draws the returned stroke on top of the current bitmap instead of
            // rebuilding, and appends it to savePath, so later rebuilds replay it at that
            // position.
            mCanvas.drawPath(dp.path, dp.paint);
            deletePath.remove(deletePath.size() - 1);

            listener.onMaskBmp(mBitmap);
        }

        listener.onMaskUP(savePath.size() > 0, deletePath.size() > 0);
    }

    /**
     * 重做按钮动作
     */
    public void redo() {
        if (savePath != null && savePath.size() > 0) {
            // Clears every saved stroke and rebuilds the bare mask; deletePath is left as is, so
            // recover can still bring back earlier undone strokes.
            savePath.clear();
            redrawOnBitmap();
        }

        listener.onMaskUP(savePath.size() > 0, deletePath.size() > 0);
    }

    /**
     * 保存到sdcard
     */
    public void saveToSDCard() {
        // The name is the current time to the second plus a fixed suffix, so two saves within the
        // same second write the same file.
        String bitmapName = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date(System.currentTimeMillis())) + "paint.png";
        File file = new File("sdcard/" + bitmapName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The quality argument has no effect for PNG, which is lossless.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 更新图库
        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
        Uri uri = Uri.fromFile(Environment.getExternalStorageDirectory());
        intent.setData(uri);
        context.sendBroadcast(intent);
        Log.e("TAG", "图片已保存");
    }

    /**
     * 选择画笔颜色，0 为橡皮擦
     */
    public void selectPaintColor(int index) {
        // Index 0 selects the eraser style with the second colour; any other index selects drawing
        // in red.
        if (index == 0) {
            currentColor = paintColor[1];
            currentStyle = 2;
        } else {
            currentColor = paintColor[0];
            currentStyle = 1;
        }
        setPaintStyle();
    }

    /**
     * 设置画笔粗细
     */
    public void selectPaintSize(int index) {
        // Takes effect through onTouchEvent, which derives the stroke width from currentSize on
        // each event.
        currentSize = index;
        setPaintStyle();
    }

    /**
     * 设置画笔样式，0 为画笔，1 为橡皮擦
     */
    public void selectPaintStyle(int index) {
        // Indices other than 0 and 1 leave the style unchanged.
        if (index == 0) {
            currentStyle = 1;
            setPaintStyle();
        }
        if (index == 1) {
            currentStyle = 2;
            setPaintStyle();
        }
    }

    public void setPaintSizeAdd(int sizeAdd) {
        paintSizeAdd = sizeAdd;
    }
}
