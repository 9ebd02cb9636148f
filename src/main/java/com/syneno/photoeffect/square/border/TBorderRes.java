/*
 * Describes one border: asset paths for four corners and four edges, four margins on the
 * 2048-pixel reference used by BorderComposer, and a reference size. Each bitmap getter decodes a
 * new bitmap through loadAssetBitmap on every call, so the caller owns the result and must recycle
 * it, as composeBorder does after drawing each piece. The path getters only return the stored
 * string.
 */
package com.syneno.photoeffect.square.border;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 边框资源包
 */
public class TBorderRes extends BorderImageRes {

    /**
     * Used only to reach the asset manager when a piece is decoded.
     */
    private Context context = null;
    //边框四个边缘资源名称
    private String topEdgePath; //上边资源名
    private String leftEdgePath; //左边资源名
    private String bottomEdgePath; //底边资源名
    private String rightEdgePath; //右边资源名
    //边框四个角资源名称
    private String topLeftCornerPath;  //左上角
    private String bottomLeftCornerPath; //左下角
    private String topRightCornerPath; //右上角
    private String bottomRightCornerPath; //右下角

    //边框比例
    private int leftMargin, topMargin, rightMargin, bottomMargin;

    //参考尺寸
    private int referenceSize;


    public TBorderRes(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no path is set, and otherwise whatever loadAssetBitmap returns, which is
     * null for a missing or undecodable asset. The other seven piece getters follow the same rule.
     * composeBorder reads the size of each result at once, so every path must name a decodable
     * asset before it runs.
     */
    public Bitmap getTopEdge() {

        if (topEdgePath != null)
            return loadAssetBitmap(context, topEdgePath);
        else
            return null;
    }

    /**
     * Only stores the path; nothing is decoded until getTopEdge is called.
     */
    public void setTopEdge(String topEdgePath) {
        this.topEdgePath = topEdgePath;
    }

    public Bitmap getLeftEdge() {
        if (leftEdgePath != null)
            return loadAssetBitmap(context, leftEdgePath);
        else return null;
    }

    public void setLeftEdgePath(String leftEdgePath) {
        this.leftEdgePath = leftEdgePath;
    }

    public Bitmap getBottomEdge() {
        if (bottomEdgePath != null)
            return loadAssetBitmap(context, bottomEdgePath);
        else return null;
    }

    public void setBottomEdgePath(String bottomEdgePath) {
        this.bottomEdgePath = bottomEdgePath;
    }

    public Bitmap getRightEdge() {
        if (rightEdgePath != null)
            return loadAssetBitmap(context, rightEdgePath);
        else return null;
    }

    public void setRightEdgePath(String rightEdgePath) {
        this.rightEdgePath = rightEdgePath;
    }

    public Bitmap getTopLeftCorner() {
        if (topLeftCornerPath != null)
            return loadAssetBitmap(context, topLeftCornerPath);
        else return null;
    }

    public void setTopLeftCornerPath(String topLeftCornerPath) {
        this.topLeftCornerPath = topLeftCornerPath;
    }

    public Bitmap getBottomLeftCorner() {
        if (bottomLeftCornerPath != null)
            return loadAssetBitmap(context, bottomLeftCornerPath);
        else return null;
    }

    public void setBottomLeftCornerPath(String bottomLeftCornerPath) {
        this.bottomLeftCornerPath = bottomLeftCornerPath;
    }

    public Bitmap getTopRightCorner() {
        if (topRightCornerPath != null)
            return loadAssetBitmap(context, topRightCornerPath);
        else return null;
    }

    public void setTopRightCornerPath(String topRightCornerPath) {
        this.topRightCornerPath = topRightCornerPath;
    }

    public Bitmap getBottomRightCorner() {
        if (bottomRightCornerPath != null)
            return loadAssetBitmap(context, bottomRightCornerPath);
        else return null;
    }

    public String getTopEdgePath() {
        return topEdgePath;
    }

    public String getLeftEdgePath() {
        return leftEdgePath;
    }

    public String getRightEdgePath() {
        return rightEdgePath;
    }

    public String getTopLeftCornerPath() {
        return topLeftCornerPath;
    }

    public String getBottomLeftCornerPath() {
        return bottomLeftCornerPath;
    }

    public String getTopRightCornerPath() {
        return topRightCornerPath;
    }

    public String getBottomRightCornerPath() {
        return bottomRightCornerPath;
    }

    public void setBottomRightCornerPath(String bottomRightCornerPath) {
        this.bottomRightCornerPath = bottomRightCornerPath;
    }

    public String getBottomEdgePath() {
        return bottomEdgePath;
    }

    /**
     * Margins are in units of the 2048 reference. computeScaleFactor subtracts left plus right,
     * and top plus bottom, from 2048, so each pair must stay below 2048 for the factor to be
     * positive.
     */
    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int TopMargin) {
        this.topMargin = TopMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int BottomMargin) {
        this.bottomMargin = BottomMargin;
    }

    /**
     * Defaults to 0, and only a positive value changes composeBorder, which then draws every piece
     * at its decoded size.
     */
    public int getReferenceSize() {
        return referenceSize;
    }

    public enum LineDrawMode {
        SCALE,  //缩放模式
        TILE  //平铺模式
    }
}
