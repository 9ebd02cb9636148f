// Stand-in for the maker's border resource: a frame given as one picture (IMAGE) or as eight asset pieces (NINE: four edges, four corners).
package org.aurona.lib.border.res;

import android.graphics.Bitmap;

import org.aurona.lib.resource.WBImageRes;

public class WBBorderRes extends WBImageRes {
    public enum BorderType { IMAGE, NINE }

    private BorderType borderType;
    private String leftEdgePath, rightEdgePath, topEdgePath, bottomEdgePath;
    private String topLeftCornerPath, bottomLeftCornerPath, topRightCornerPath, bottomRightCornerPath;

    public void setBorderType(BorderType borderType) { this.borderType = borderType; }
    public BorderType getBorderType() { return borderType; }

    /** The IMAGE border's picture, decoded anew on each call; null when it can't be read. */
    public Bitmap getImageBitmap() { return getBitmap(); }

    public void setLeftEdgePath(String p) { leftEdgePath = p; }
    public String getLeftEdgePath() { return leftEdgePath; }
    public void setRightEdgePath(String p) { rightEdgePath = p; }
    public String getRightEdgePath() { return rightEdgePath; }
    public void setTopEdgePath(String p) { topEdgePath = p; }
    public String getTopEdgePath() { return topEdgePath; }
    public void setBottomEdgePath(String p) { bottomEdgePath = p; }
    public String getBottomEdgePath() { return bottomEdgePath; }
    public void setTopLeftCornerPath(String p) { topLeftCornerPath = p; }
    public String getTopLeftCornerPath() { return topLeftCornerPath; }
    public void setBottomLeftCornerPath(String p) { bottomLeftCornerPath = p; }
    public String getBottomLeftCornerPath() { return bottomLeftCornerPath; }
    public void setTopRightCornerPath(String p) { topRightCornerPath = p; }
    public String getTopRightCornerPath() { return topRightCornerPath; }
    public void setBottomRightCornerPath(String p) { bottomRightCornerPath = p; }
    public String getBottomRightCornerPath() { return bottomRightCornerPath; }
}
