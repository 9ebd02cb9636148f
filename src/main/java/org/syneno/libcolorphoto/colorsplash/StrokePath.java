package org.syneno.libcolorphoto.colorsplash;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * One brush stroke: the path plus how it is drawn (brush mode, tint colour, width, edge style,
 * soft edge) and the bounds of the points it passes, which partial redraws use.
 */
public class StrokePath extends Path {
    private int brushMode;
    private int color;
    private float strokeWidth;
    private int edgeStyle;
    private boolean softEdge;
    private boolean hasBounds;
    private float minX, minY, maxX, maxY;

    public int getBrushMode() { return brushMode; }
    public void setBrushMode(int brushMode) { this.brushMode = brushMode; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float strokeWidth) { this.strokeWidth = strokeWidth; }
    public int getEdgeStyle() { return edgeStyle; }
    public void setEdgeStyle(int edgeStyle) { this.edgeStyle = edgeStyle; }
    public boolean isSoftEdge() { return softEdge; }
    public void setSoftEdge(boolean softEdge) { this.softEdge = softEdge; }

    /** Widens the bounds to take in (x, y). */
    public void updateBounds(float x, float y) {
        if (!hasBounds) {
            minX = maxX = x;
            minY = maxY = y;
            hasBounds = true;
        } else {
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
    }

    public PointF getTopLeft() { return new PointF(minX, minY); }
    public PointF getBottomRight() { return new PointF(maxX, maxY); }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        updateBounds(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        updateBounds(x1, y1);
        updateBounds(x2, y2);
    }

    @Override
    public void reset() {
        super.reset();
        hasBounds = false;
    }
}
