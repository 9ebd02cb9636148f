/*
 * A plain holder of eight asset paths and their accessors, with no logic of its own; each field
 * stays null until its setter runs. FrameBorderManager fills all eight for each numbered frame,
 * pointing the four sides at one edge file and the four corners at one corner file, and leaves
 * them all null for its frame_none entry.
 */
package org.syneno.bcollage.frame.res;

import org.aurona.lib.resource.WBImageRes;

/**
 * A nine-piece frame drawn around the collage: four edge pictures stretched along the sides and
 * four corner pictures, each an asset path. A frame with no pieces draws nothing.
 */
public class FrameBorderRes extends WBImageRes {
    /**
     * Setters store each path as given, with no check that the asset exists.
     */
    private String leftImage;
    private String rightImage;
    private String topImage;
    private String bottomImage;
    private String leftTopImage;
    private String rightTopImage;
    private String leftBottomImage;
    private String rightBottomImage;

    public String getLeftImage() { return leftImage; }
    public void setLeftImage(String leftImage) { this.leftImage = leftImage; }
    public String getRightImage() { return rightImage; }
    public void setRightImage(String rightImage) { this.rightImage = rightImage; }
    public String getTopImage() { return topImage; }
    public void setTopImage(String topImage) { this.topImage = topImage; }
    public String getBottomImage() { return bottomImage; }
    public void setBottomImage(String bottomImage) { this.bottomImage = bottomImage; }
    public String getLeftTopImage() { return leftTopImage; }
    public void setLeftTopImage(String leftTopImage) { this.leftTopImage = leftTopImage; }
    public String getRightTopImage() { return rightTopImage; }
    public void setRightTopImage(String rightTopImage) { this.rightTopImage = rightTopImage; }
    public String getLeftBottomImage() { return leftBottomImage; }
    public void setLeftBottomImage(String leftBottomImage) { this.leftBottomImage = leftBottomImage; }
    public String getRightBottomImage() { return rightBottomImage; }
    public void setRightBottomImage(String rightBottomImage) { this.rightBottomImage = rightBottomImage; }
}
