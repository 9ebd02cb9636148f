/*
 * Configures a three-input GPU image filter with a caller-supplied fragment shader. It feeds the
 * shader step sizes, a texel offset, a touch position, a region width, an auto flag and a fixed
 * set of vec2 points named location0 onward. Every value lives in a field, so onInit, after the
 * program is built, can look up all uniform locations and upload the stored values in one pass.
 * Setters other than setTexelSize also upload at once; the texel size reaches the shader only
 * through singleStepOffset during onInit.
 */
package com.syneno.photoeffect.beauty.filter;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import org.aurona.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class RemoveAcneFilter2 extends GPUImageThreeInputFilter {
    private int singleStepHLocation;
    private int singleStepVLocation;
    private int singleStepOffsetLocation;
    private float singleStepHValue;
    private float singleStepVValue;
    private float texelWidth;
    private float texelHeight;
    private float touchXValue;
    private float touchYValue;
    private int touchXLocation;
    private int touchYLocation;
    private int regionWidthLocation;
    private int isAutoLocation;

    private float regionWidthValue;
    private float isAutoValue;

    private int[] pointLocations;
    private PointF[] points;
    private int outputWidth;
    private int outputHeight;


    public RemoveAcneFilter2(String fragmentShader, int pointCount) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentShader);
        this.touchXValue = 0.0F;
        this.touchYValue = 0.0F;
        // Defaults are a touch at the origin, a region width of 0.01 and isAuto at 1.0; onInit
        // sends these unless a setter changes them first.
        this.regionWidthValue = 0.01F;
        this.isAutoValue = 1.0F;
        this.pointLocations = new int[pointCount];
        this.points = new PointF[pointCount];
    }

    /**
     * Names follow the index, so four points give location0 to location3.
     */
    private void initPointLocations() {
        for (int count = 0; count < this.pointLocations.length; ++count) {
            this.pointLocations[count] = GLES20.glGetUniformLocation(this.getProgram(), "location" + count);
        }

    }

    /**
     * Packs the stored texel width and height into the one vec2 uniform singleStepOffset, so
     * setTexelSize(0.002f, 0.001f) arrives as (0.002, 0.001).
     */
    private void uploadStepOffset() {
        this.setFloatVec2(this.singleStepOffsetLocation, new float[]{this.texelWidth, this.texelHeight});
    }

    public void setTouchX(float value) {
        this.touchXValue = value;
        this.setFloat(this.touchXLocation, this.touchXValue);
    }

    /**
     * Only stores and logs the size. A change made after onInit has no effect until onInit runs
     * again, since only onInit calls uploadStepOffset.
     */
    public void setTexelSize(float width, float height) {
        Log.i("tessa", "GPUImageRemoveACNEFilter setTexelSize w:" + width + "   h:" + height);
        this.texelWidth = width;
        this.texelHeight = height;
    }

    /**
     * The latest point for an index is stored for replay in onInit, and every call uploads it.
     */
    public void setPoint(int index, float[] point) {
        // The PointF is created once per index and updated in place after that.
        if (this.points[index] == null) {
            this.points[index] = new PointF(point[0], point[1]);
        } else {
            this.points[index].set(point[0], point[1]);
        }

        this.setFloatVec2(this.pointLocations[index], point);
    }

    public void setTouchY(float value) {
        this.touchYValue = value;
        this.setFloat(this.touchYLocation, this.touchYValue);
    }

    public void setRegionWidth(float value) {
        this.regionWidthValue = value;
        this.setFloat(this.regionWidthLocation, this.regionWidthValue);
    }

    public void setIsAuto(float value) {
        this.isAutoValue = value;
        this.setFloat(this.isAutoLocation, this.isAutoValue);
    }

    /**
     * singleStepH and singleStepV are plain floats, kept apart from the vec2 offset built from the
     * texel size.
     */
    public void setSingleStepH(float value) {
        this.singleStepHValue = value;
        this.setFloat(this.singleStepHLocation, value);
    }

    public void setSingleStepV(float value) {
        this.singleStepVValue = value;
        this.setFloat(this.singleStepVLocation, value);
    }

    public void onInit() {
        super.onInit();
        // All locations are fetched before any value is sent, since each setter uploads to the
        // location field it reads.
        this.singleStepHLocation = GLES20.glGetUniformLocation(this.getProgram(), "singleStepH");
        this.singleStepVLocation = GLES20.glGetUniformLocation(this.getProgram(), "singleStepV");
        this.singleStepOffsetLocation = GLES20.glGetUniformLocation(this.getProgram(), "singleStepOffset");
        this.touchXLocation = GLES20.glGetUniformLocation(this.getProgram(), "touchX");
        this.touchYLocation = GLES20.glGetUniformLocation(this.getProgram(), "touchY");
        this.regionWidthLocation = GLES20.glGetUniformLocation(this.getProgram(), "regionWidth");
        this.isAutoLocation = GLES20.glGetUniformLocation(this.getProgram(), "isAuto");
        this.initPointLocations();
        this.setSingleStepH(this.singleStepHValue);
        this.setSingleStepV(this.singleStepVValue);
        this.uploadStepOffset();
        this.setRegionWidth(this.regionWidthValue);
        this.setTouchX(this.touchXValue);
        this.setTouchY(this.touchYValue);
        this.setIsAuto(this.isAutoValue);

        // Stored points are replayed last. Each index below the point count must already hold a
        // point, since its fields are read directly.
        for (int count = 0; count < this.pointLocations.length; ++count) {
            float[] array = new float[2];
            PointF filterPoint = this.points[count];
            array[0] = filterPoint.x;
            array[1] = filterPoint.y;
            this.setPoint(count, array);
        }
    }

    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        this.outputWidth = width;
        this.outputHeight = height;
    }
}
