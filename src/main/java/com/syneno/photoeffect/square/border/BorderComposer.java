/*
 * Builds a border bitmap for an area from the four corner and four edge images of a TBorderRes.
 * createBorderResult is the entry point: it calls composeBorder and retries at a smaller scale
 * after an OutOfMemoryError. It then uses computeScaleFactor to turn the resource's margins, given
 * on a 2048-pixel reference, into pixels of the area. composeBorder first pins each corner to its
 * corner of a transparent canvas. It then fills each gap between two corners with a strip from
 * tileVertically or tileHorizontally, stretched to fit the gap. Each decoded piece and each strip
 * is recycled after it is drawn.
 */
package com.syneno.photoeffect.square.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.application.PhotoMakerupApplication;

/**
 *  边框合成
 */
public class BorderComposer {

    //画布缩放基准值
    static int baseSize = 2048;

    // 边框资源四边缩放因子
    protected static float computeScaleFactor(int areaWidth, int areaHeight, TBorderRes tBorderRes) {
        // Takes the room inside the margins of the 2048 reference on each axis and divides it by
        // the area size on that axis, then returns the smaller ratio so the margins fit both axes.
        // Example: area 800x600 with left and right margins of 100 and top and bottom margins of
        // 50 gives 1848/800 = 2.31 and 1948/600 ≈ 3.25, so the result is 2.31. The division is in
        // float, so an area side of 0 gives Infinity, not an exception.
        float widthScaleFactor = (float) (baseSize - tBorderRes.getLeftMargin() - tBorderRes.getRightMargin()) / (float) areaWidth;
        float heightScaleFactor = (float) (baseSize - tBorderRes.getTopMargin() - tBorderRes.getBottomMargin()) / (float) areaHeight;
        return widthScaleFactor < heightScaleFactor ? widthScaleFactor : heightScaleFactor;
    }

    /**
     * 重新计算缩放后的数值
     * 当缩放后数值小数部分小于0.5时，舍去小数，如果>=0.5，则数值+1;
     * @param value 要缩放的数值
     * @param scale 缩放因子
     * @return 缩放后的数值
     */
    private static int scaleDimension(int value, float scale) {
        // The cast truncates, and the fraction is then checked, so the value rounds half up: 75 ×
        // 0.5 = 37.5 becomes 38, 75 × 0.25 = 18.75 becomes 19, and 18.4 stays 18.
        int result = (int) (value * scale);
        float temp = Math.abs((value * scale)-result);
        if(temp >= 0.5f)
            result = result+1;
        return result;
    }

    /**
     * Draws the whole frame onto a canvas of exactly areaWidth x areaHeight and returns it.
     * scaleSize is the shrink divisor passed by createBorderResult (1, then 2, then 4). Pieces are
     * drawn at their decoded size times scaleFactor, so the border's thickness comes from the
     * resource and the scale, not from the area size. On OutOfMemoryError during drawing it
     * recycles the canvas bitmap and rethrows.
     */
    protected static Bitmap composeBorder(Context context, int areaWidth, int areaHeight,TBorderRes tBorderRes, int scaleSize) {
        // The default is 1024, which gives a scaleFactor of 0.5 below.
        int baseSize2 = baseSize / 2;
        if(PhotoMakerupApplication.lowMemoryDevice){
            // On a low-memory device, the OOM retries shrink further: scaleSize 2 gives 512, a
            // factor of 0.25; scaleSize 4 gives 256, a factor of 0.125.
            baseSize2 = (baseSize/2)/scaleSize;
        }

        int referenceSize = tBorderRes.getReferenceSize();
        if(referenceSize>0){
            baseSize2 = referenceSize;
        }

        scaleSize *= 2;

        // Example: the default gives 1024 / 2048 = 0.5, so a corner 200 pixels wide is drawn 100
        // wide.
        float scaleFactor = (float)baseSize2 / baseSize;

        // Here baseSize2 already equals the reference size, so this ratio is 1. With a positive
        // reference size every piece is drawn at its decoded size, whatever lowMemoryDevice and
        // scaleSize are.
        if(tBorderRes.getReferenceSize()>0){
            scaleFactor = (float)baseSize2 / tBorderRes.getReferenceSize();
        }

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.square_frame_tranparent);
        // The canvas is the transparent drawable stretched to the area, and every piece is drawn
        // over it.
        Bitmap resultImage = Bitmap.createScaledBitmap(bmp, areaWidth, areaHeight, false); //加载透明稿作为拼接的画布
        bmp.recycle();
        Canvas canvas = new Canvas(resultImage);
        Paint paint = new Paint();

        try {
            //左上角
            Bitmap topLeftCorner = tBorderRes.getTopLeftCorner();
            // Corners go first because each edge span below is computed from the scaled corner
            // sizes. Each getter decodes a new bitmap, so every piece is recycled right after
            // drawing. A null path makes the getter return null, and getWidth then throws, so all
            // eight paths must be set.
            int topLeftWidth = scaleDimension(topLeftCorner.getWidth(), scaleFactor);
            int topLeftHeight = scaleDimension(topLeftCorner.getHeight(), scaleFactor);
            Rect dstTopLeftCornerRect = new Rect(0, 0, topLeftWidth, topLeftHeight);
            canvas.drawBitmap(topLeftCorner, null, dstTopLeftCornerRect, paint);
            topLeftCorner.recycle();

            //左下角
            int leftX;
            int leftY;
            Bitmap bottomLeftCorner = tBorderRes.getBottomLeftCorner();
            int bottomLeftWidth = scaleDimension(bottomLeftCorner.getWidth(), scaleFactor);
            int bottomLeftHeight = scaleDimension(bottomLeftCorner.getHeight(), scaleFactor);
            leftX = 0;
            // Bottom corners are anchored by subtracting their scaled height from the area height.
            // For example, an area 1000 high and a bottom-left corner 150 high put the corner's
            // top at 850.
            leftY = areaHeight - bottomLeftHeight;
            Rect dstBottomLeftCornerRect = new Rect(leftX,
                    leftY, leftX + bottomLeftWidth, leftY + bottomLeftHeight);
            canvas.drawBitmap(bottomLeftCorner, null, dstBottomLeftCornerRect, null);
            bottomLeftCorner.recycle();

            //右上角
            Bitmap topRightCornerImg = tBorderRes.getTopRightCorner();
            int topRightWidth = scaleDimension(topRightCornerImg.getWidth(), scaleFactor);
            int topRightHeight = scaleDimension(topRightCornerImg.getHeight(), scaleFactor);
            int rightX;
            int rightY;
            rightX = areaWidth - topRightWidth;
            rightY = 0;
            Rect topRightCornerRect = new Rect(rightX, rightY, rightX + topRightWidth, rightY + topRightHeight);
            canvas.drawBitmap(topRightCornerImg, null, topRightCornerRect, null);
            topRightCornerImg.recycle();

            //右下角
            Bitmap bottomRightCornerImg = tBorderRes.getBottomRightCorner();
            int bottomRightWidth = scaleDimension(bottomRightCornerImg.getWidth(), scaleFactor);
            int bottomRightHeight = scaleDimension(bottomRightCornerImg.getHeight(), scaleFactor);
            rightX = areaWidth - bottomRightWidth;
            rightY = areaHeight - bottomRightHeight;
            Rect dstBottomRightCornerRect = new Rect(rightX, rightY, rightX + bottomRightWidth, rightY + bottomRightHeight);
            canvas.drawBitmap(bottomRightCornerImg, null, dstBottomRightCornerRect, null);
            bottomRightCornerImg.recycle(); //回收右下角阴影图片

            /* 左边缘扩展*/
            Bitmap leftEdge = tBorderRes.getLeftEdge();

            //获取实际缩放后的宽高
            int leftEdgeWidth = scaleDimension(leftEdge.getWidth(), scaleFactor);
            int leftEdgeHeight = scaleDimension(leftEdge.getHeight(), scaleFactor);
            leftX = 0;
            leftY = topLeftHeight;

            // The left edge fills the gap between the two left corners, for example 1000 − 150 −
            // 150 = 700. When the corners meet or overlap, the gap is 0 or less and no left edge
            // is drawn.
            int edgeExpandHeight = (areaHeight - topLeftHeight - bottomLeftHeight);//边缘高度
            if (edgeExpandHeight > 0) {//平铺模式
                //根据填充方式获取左边边缘图片

                Bitmap resultLeftEdge = tileVertically(leftEdge, edgeExpandHeight, leftEdgeWidth,leftEdgeHeight);

                // The strip is a whole number of tiles tall, yet it is drawn into exactly
                // edgeExpandHeight, so it is stretched or squashed by at most half a tile.
                // tileVertically returns a bitmap it creates, so the decoded edge is released here
                // and the strip after drawing.
                if (resultLeftEdge != leftEdge) { //如果缩放生成了新的Bitmap
                    leftEdge.recycle();  //释放左边边缘图片
                }

                //填充左边边缘，第一个参数：原始图片;第二个参数：原始图片区域，如果传null则全部；第三个参数：填充位置及大小；第四个参数：填充方式
                canvas.drawBitmap(resultLeftEdge, null, new Rect(leftX, leftY, leftX + leftEdgeWidth, leftY + edgeExpandHeight), null);
                resultLeftEdge.recycle(); //释放左边边缘图片
            }

    		/* 上边缘扩展*/
            Bitmap topEdge = tBorderRes.getTopEdge();
            int topEdgeHeight = scaleDimension(topEdge.getHeight(), scaleFactor);
            int topEdgeWidth = scaleDimension(topEdge.getWidth(), scaleFactor);

            // The top edge spans from the right side of the top-left corner to the left side of
            // the top-right corner, at y 0 with its own scaled height.
            int tExpendWidth = (areaWidth - topLeftWidth - topRightWidth);
            if (tExpendWidth > 0) { //平铺模式
                Bitmap resultTopEdge = tileHorizontally(topEdge, tExpendWidth, topEdgeWidth,topEdgeHeight);
                int tx = topLeftWidth;
                int ty = 0;
                if (resultTopEdge != topEdge) { //如果缩放生成了新的Bitmap
                    topEdge.recycle();  //释放上边边缘图片
                }
                canvas.drawBitmap(resultTopEdge, null, new Rect(tx, ty, tx + tExpendWidth, ty + topEdgeHeight), null);
                resultTopEdge.recycle();
            }

            /* 右边缘扩展*/
            Bitmap rightEdge = tBorderRes.getRightEdge();
            int rightEdgeWidth = scaleDimension(rightEdge.getWidth(), scaleFactor);
            int rightEdgeHeight = scaleDimension(rightEdge.getHeight(), scaleFactor);
            int rePicEdgeWidth = rightEdgeWidth;
            int expandHeight = (areaHeight - topRightHeight - bottomRightHeight);
            // The right edge is right-aligned by its own width, which need not match either right
            // corner's width.
            int rx = areaWidth - (rightEdgeWidth);
            int ry = topRightHeight;

            if (expandHeight > 0) {
                Bitmap resultRightEdge = tileVertically(rightEdge, expandHeight, rightEdgeWidth,rightEdgeHeight);

                if (resultRightEdge != rightEdge) { //如果缩放生成了新的Bitmap
                    rightEdge.recycle();  //释放右边边缘图片
                }

                canvas.drawBitmap(resultRightEdge, null, new Rect(rx, ry, rx + rePicEdgeWidth, ry + expandHeight), null);
                resultRightEdge.recycle();
            }


            /* 底边缘扩展*/
            Bitmap bottomEdge = tBorderRes.getBottomEdge();

            int bottomEdgeWidth = scaleDimension(bottomEdge.getWidth(), scaleFactor);
            int bottomEdgeHeight = scaleDimension(bottomEdge.getHeight(), scaleFactor);
            int rePicBottomEdgeHeight= bottomEdgeHeight;

            int bExpendWidth = areaWidth - bottomLeftWidth - bottomRightWidth;
            // The bottom edge is bottom-aligned by its own height, starting just right of the
            // bottom-left corner.
            int by = areaHeight - bottomEdgeHeight;
            int bx = bottomLeftWidth;

            if(bExpendWidth > 0){
                Bitmap resultBottomEdge = tileHorizontally(bottomEdge, bExpendWidth, bottomEdgeWidth,rePicBottomEdgeHeight);

                if (resultBottomEdge != bottomEdge) { //如果缩放生成了新的Bitmap
                    bottomEdge.recycle();  //释放底边边缘图片
                }

                canvas.drawBitmap(resultBottomEdge,  null, new Rect(bx,by,bx+bExpendWidth,by+rePicBottomEdgeHeight), null);
                resultBottomEdge.recycle();
            }

        } catch (OutOfMemoryError e) {
            // The canvas is released before the error goes on to createBorderResult, so the next
            // attempt starts with its memory free.
            if (resultImage != null && !resultImage.isRecycled()) {
                resultImage.recycle();
            }
            throw e;
        }

        //拼接边框合成成功
        return resultImage;
    }

    /**
     * 缩放并垂直平铺
     * @param edgeSrcOri 原始位图
     * @param height 缩放后高度
     * @param pWidth 单个平铺宽度
     * @param pHeight 单个平铺高度
     * @return 平铺后的图片
     */
    private static Bitmap tileVertically(Bitmap edgeSrcOri, int height,int pWidth,int pHeight) {
        //不完整部分处理
        int repeat = height / pHeight;   //最大填充数量
        // Precondition: pHeight must be positive, or the division above throws
        // ArithmeticException. With a remainder, the height goes to the nearer whole number of
        // tiles, and a tie goes down. Example with a tile of 100: 250 loses 50 or gains 50, so it
        // becomes 200 with 2 tiles; 270 gains 30 rather than losing 70, so it becomes 300 with 3
        // tiles.
        if(height % pHeight != 0){
            //判断哪边更加合适
            int replenish = (repeat + 1) * pHeight;  //补全后所占大小
            int ignore = (repeat) * pHeight;   //舍去后所占大小
            int reH = height - ignore; //舍去将会失去的部分大小
            int fiH = replenish - height;  //填充将会比原始大出的部分大小
            // When the span is shorter than one tile, rounding up still wins if it is nearer: 70
            // becomes 100 with 1 tile. At 40 or 50 the round-down would reach 0, so the height
            // stays as is with repeat 0.
            if (fiH < reH) {
                //填充到边缘后的大小
                height = replenish ;
                repeat++;
            } else if (ignore > 0) {
                //舍去边缘后的大小
                height = ignore ;
            }
        }else{
            //现在适合长度和不需要平铺
            height = (repeat) * pHeight;
        }
        //创建平铺画布

        Bitmap tiledImg = Bitmap.createBitmap(pWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tiledImg);
        Rect tileRect = new Rect(0, 0, pWidth, pHeight);  //单个平铺的目标区域
        Rect dstRect = new Rect(0, 0, pWidth, height);  //目标存放区域大小

        // repeat is 0 only for a span shorter than one tile and no nearer to a full tile than to
        // zero. The whole source is then squeezed into that span instead of tiled.
        if (repeat == 0) {
            //缩放模式
            canvas.drawBitmap(edgeSrcOri, null, dstRect, null);
        } else {
            //平铺
            for (int y = 0; y < repeat; y ++) {
                // tileRect is the destination slot of each tile; it steps down by pHeight on every
                // pass.
                canvas.drawBitmap(edgeSrcOri, null, tileRect, null);
                tileRect.top += pHeight;
                tileRect.bottom += pHeight;
            }
        }

        return tiledImg;
    }
    /**
     * Always returns a BorderResult, even when all three attempts fail and the bitmap is null. Its
     * margins come from computeScaleFactor alone, so they do not depend on which attempt
     * succeeded.
     */
    public static BorderResult createBorderResult(Context context,int areaWidth,int areaHeight,TBorderRes tBorderRes){
        BorderResult result = null;
        Bitmap bmp = null;
        try{
            // Retries with scaleSize 2 and then 4 after an OutOfMemoryError. These retries only
            // shrink the drawing on a low-memory device. If all three attempts fail, the
            // result carries a null bitmap and still gets its margins.
            bmp = BorderComposer.composeBorder(context, areaWidth, areaHeight, tBorderRes, 1);
        }catch (OutOfMemoryError e1){
            try{
                if(bmp != null && !bmp.isRecycled()){
                    bmp.recycle();
                }
                bmp = BorderComposer.composeBorder(context, areaWidth, areaHeight, tBorderRes, 2);
            }catch (OutOfMemoryError e2){
                try{
                    if(bmp != null && !bmp.isRecycled()){
                        bmp.recycle();
                    }
                    bmp = BorderComposer.composeBorder(context, areaWidth, areaHeight, tBorderRes, 4);
                }catch (OutOfMemoryError e3){
                    if(bmp != null && !bmp.isRecycled()){
                        bmp.recycle();
                    }
                    bmp = null;
                }
            }
        }

        float scaleFactor = BorderComposer.computeScaleFactor(areaWidth, areaHeight, tBorderRes);

        // Continuing the 800x600 example with a factor of 2.31: a left margin of 100 becomes 43.3,
        // so 43, and a top margin of 50 becomes 21.6, so 21. The cast truncates here rather than
        // rounding half up as scaleDimension does.
        int cenLeftMargin = (int)(tBorderRes.getLeftMargin()/scaleFactor);
        int cenTopMargin = (int)(tBorderRes.getTopMargin()/scaleFactor);
        int cenRightMargin = (int)(tBorderRes.getRightMargin()/scaleFactor);
        int cenBottomMargin = (int)(tBorderRes.getBottomMargin()/scaleFactor);

        result = new BorderResult(bmp,
                cenLeftMargin,
                cenTopMargin,
                cenRightMargin,
                cenBottomMargin);
        return result;
    }
    /**
     * 缩放并水平平铺
     * @param edgeSrcOri 原始位图
     * @param width 缩放后宽度
     * @param pWidth 单个平铺宽度
     * @param pHeight 单个平铺高度
     * @return 平铺后的图片
     */
    private static Bitmap tileHorizontally(Bitmap edgeSrcOri, int width,int pWidth,int pHeight) {
        //不完整部分处理
        int repeat = width / pWidth;
        // This follows the same rounding rule as tileVertically, along the width, and pWidth must
        // be positive. Example with a tile of 100: 530 would lose 30 or gain 70, so it becomes 500
        // with 5 tiles.
        if(width % pWidth != 0){
            //判断哪边更加合适
            int replenish = (repeat + 1) * pWidth;  //补全后所占大小
            int ignore = (repeat) * pWidth;   //舍去后所占大小
            int reW = width - ignore; //舍去将会失去的部分大小
            int fiW = replenish - width;  //填充将会比原始大出的部分大小
            if (fiW < reW) {
                //填充到边缘后的大小
                width = replenish ;
                repeat++;
            } else if (ignore > 0) {
                //舍去边缘后的大小
                width = ignore ;
            }
        }else{
            //现在适合长度和不需要平铺
            width = (repeat) * pWidth;
        }
        //创建平铺画布

        Bitmap tiledImg = Bitmap.createBitmap(width, pHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tiledImg);

        Rect tileRect = new Rect(0, 0, pWidth, pHeight);
        Rect dstRect = new Rect(0, 0, width, pHeight);

        // As in tileVertically, a span shorter than one tile that stays at repeat 0 gets the whole
        // source squeezed to width x pHeight.
        if (repeat == 0) {
            canvas.drawBitmap(edgeSrcOri, null, dstRect, null);
        } else {
            //平铺部分绘制
            for (int x = 0; x < repeat; x ++) {
                // tileRect is the destination slot of each tile; it moves right by pWidth on
                // every pass.
                canvas.drawBitmap(edgeSrcOri, null, tileRect, null);
                tileRect.left += pWidth;
                tileRect.right += pWidth;
            }
        }

        return tiledImg;
    }
}
