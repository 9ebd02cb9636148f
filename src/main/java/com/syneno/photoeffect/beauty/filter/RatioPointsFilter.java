/*
 * Feeds a caller-supplied fragment shader a ratio uniform and a fixed number of vec2 points named
 * location0, location1 and onward. Values passed to setRatio and setPoint are stored as well as
 * uploaded. Once the program exists, onInit looks up every location and replays the stored values,
 * so points and ratio may be set before initialisation.
 */
package com.syneno.photoeffect.beauty.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class RatioPointsFilter extends GPUImageFilter {
    private int[] pointLocations;
    private PointF[] points;
    private int ratioLocation;
    private float ratioValue;
    private int outputWidth;
    private int outputHeight;

    public RatioPointsFilter(String fragmentShader, int pointCount) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentShader);
        // Both arrays take their size from pointCount, which also bounds the valid index for
        // setPoint.
        this.pointLocations = new int[pointCount];
        this.points = new PointF[pointCount];
    }

    public void setRatio(float value) {
        this.ratioValue = value;
        this.setFloat(this.ratioLocation, this.ratioValue);
    }

    /**
     * The latest point for an index is kept for replay in onInit, and every point is uploaded.
     */
    public void setPoint(int index, float[] point) {
        // The PointF is created the first time an index is set and updated in place afterwards.
        if (this.points[index] == null) {
            this.points[index] = new PointF(point[0], point[1]);
        } else {
            this.points[index].set(point[0], point[1]);
        }

        this.setFloatVec2(this.pointLocations[index], point);
    }

    public void onInit() {
        super.onInit();
        this.ratioLocation = GLES20.glGetUniformLocation(this.getProgram(), "ratio");

        for (int count = 0; count < this.pointLocations.length; ++count) {
            this.pointLocations[count] = GLES20.glGetUniformLocation(this.getProgram(), "location" + count);
        }

        // This runs after the lookup loop, so each replayed point goes to its real location. An
        // index never given a point leaves a null entry here, so all points must be set first.
        for (int count = 0; count < this.pointLocations.length; ++count) {
            float[] array = new float[2];
            PointF filterPoint = this.points[count];
            array[0] = filterPoint.x;
            array[1] = filterPoint.y;
            this.setPoint(count, array);
        }

        this.setRatio(this.ratioValue);
    }

    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        this.outputWidth = width;
        this.outputHeight = height;
    }
}
