/*
 * Runs a caller-supplied fragment shader after a vertex stage that applies transformMatrix to each
 * position and passes texture coordinates through. Each setter stores its value and uploads it at
 * once. Once the program exists, onInit looks up the uniforms ratio, adjustRatio, adjustSrc,
 * adjustDst and location0 up to one below the point count. It then resends every stored value, so
 * settings made earlier reach the new program.
 */
package com.syneno.photoeffect.beauty.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class AdjustPointsFilter extends GPUImageFilter {
    private int[] pointLocations;
    private PointF[] points;
    private int adjustSrcLocation;
    private int adjustDstLocation;
    private int adjustRatioLocation;
    private int ratioLocation;
    private float adjustRatioValue;
    private float[] adjustSrcValue;
    private float[] adjustDstValue;
    private float ratioValue;
    private int outputWidth;
    private int outputHeight;

    /**
     * pointCount fixes the uniform names used: with 3 points they are location0, location1 and
     * location2.
     */
    public AdjustPointsFilter(String fragmentShader, int pointCount) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentShader);
        this.pointLocations = new int[pointCount];
        this.points = new PointF[pointCount];
    }

    public void setRatio(float value) {
        this.ratioValue = value;
        this.setFloat(this.ratioLocation, this.ratioValue);
    }

    /**
     * The latest point given for an index is stored, and onInit resends it.
     */
    public void setPoint(int index, float[] point) {
        // The PointF is created on first use and then updated in place, so repeated updates
        // allocate nothing new.
        if (this.points[index] == null) {
            this.points[index] = new PointF(point[0], point[1]);
        } else {
            this.points[index].set(point[0], point[1]);
        }

        this.setFloatVec2(this.pointLocations[index], point);
    }

    public void setAdjustSrc(float[] value) {
        this.adjustSrcValue = value;
        this.setFloatVec2(this.adjustSrcLocation, this.adjustSrcValue);
    }

    public void setAdjustRatio(float value) {
        this.adjustRatioValue = value;
        this.setFloat(this.adjustRatioLocation, this.adjustRatioValue);
    }

    public void setAdjustDst(float[] value) {
        this.adjustDstValue = value;
        this.setFloatVec2(this.adjustDstLocation, this.adjustDstValue);
    }

    public void onInit() {
        super.onInit();
        this.ratioLocation = GLES20.glGetUniformLocation(this.getProgram(), "ratio");
        this.adjustRatioLocation = GLES20.glGetUniformLocation(this.getProgram(), "adjustRatio");
        this.adjustSrcLocation = GLES20.glGetUniformLocation(this.getProgram(), "adjustSrc");
        this.adjustDstLocation = GLES20.glGetUniformLocation(this.getProgram(), "adjustDst");

        // Locations must be looked up before the replay below, since setPoint uploads to the
        // location stored for its index.
        for (int count = 0; count < this.pointLocations.length; ++count) {
            this.pointLocations[count] = GLES20.glGetUniformLocation(this.getProgram(), "location" + count);
        }

        // Every index must already have a point, since each stored PointF is read here; the replay
        // rewrites it with its own values.
        for (int count = 0; count < this.pointLocations.length; ++count) {
            float[] array = new float[2];
            PointF filterPoint = this.points[count];
            array[0] = filterPoint.x;
            array[1] = filterPoint.y;
            this.setPoint(count, array);
        }

        // The vec2 uniforms are resent from the arrays last passed to setAdjustSrc and
        // setAdjustDst.
        this.setRatio(this.ratioValue);
        this.setAdjustRatio(this.adjustRatioValue);
        this.setAdjustSrc(this.adjustSrcValue);
        this.setAdjustDst(this.adjustDstValue);
    }

    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        this.outputWidth = width;
        this.outputHeight = height;
    }
}
