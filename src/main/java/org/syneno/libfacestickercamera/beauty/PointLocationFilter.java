/*
 * Feeds a fixed number of 2D points and one ratio to a caller-supplied fragment shader through
 * uniforms named location0, location1 and so on, and ratio, with a built-in vertex shader that
 * multiplies each position by transformMatrix. setLocation and setRatio also store their values,
 * and onInit sends them again once the uniform locations are known.
 */
package org.syneno.libfacestickercamera.beauty;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class PointLocationFilter extends GPUImageFilter {

    private int[] locationHandles;
    private int ratioLocation;

    private float ratio;

    private boolean initialized = false;
    private PointF[] points;

    /**
     * pointNum sizes both arrays, so valid indices run from 0 to pointNum - 1 and the uniforms
     * looked up are location0 through location(pointNum - 1).
     */
    public PointLocationFilter(String fragmentshader, int pointNum) {
        super("attribute vec4 position;\n"
                + "attribute vec4 inputTextureCoordinate;\n" +
                " \n"
                + "uniform mat4 transformMatrix;\n\n"
                + "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fragmentshader);
        locationHandles = new int[pointNum];
        points = new PointF[pointNum];
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        setFloat(ratioLocation, this.ratio);
    }

    /**
     * The latest location given for an index is stored, and every call updates the uniform.
     */
    public void setLocation(int index, float[] location) {
        // Only the first two entries of location are read; for example {0.3f, 0.7f} at index 2 is
        // kept in points[2] and sent to uniform location2.
        if (points[index] == null) {
            points[index] = new PointF(location[0], location[1]);
        } else {
            points[index].set(location[0], location[1]);
        }
        setFloatVec2(locationHandles[index], location);
    }

    @Override
    public void onInit() {
        super.onInit();
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");

        for (int i = 0; i < locationHandles.length; ++i) {
            locationHandles[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }

        // Only indices that were set are sent again; the ratio is always sent, as 0 if setRatio
        // was never called.
        for (int i = 0; i < locationHandles.length; ++i) {
            if (points[i] != null) {
                setLocation(i, new float[]{points[i].x, points[i].y});
            }
        }
        setRatio(ratio);
    }
}
