/*
 * A two-input GPU filter whose caller-supplied fragment shader receives two floats, singleStepH
 * and singleStepV, and a fixed number of vec2 uniforms named location0 onward. It uses the same
 * pass-through vertex shader as the region filter. Setters record each value in a field and
 * forward it through setFloat or setFloatVec2. onInit finds the handles and replays every recorded
 * value to them.
 */
package org.syneno.libbeautiful.hair;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUImageFillHairColorFilter extends GPUImageTwoInputFilter {

    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "uniform mat4 transformMatrix;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";


    private PointF[] mPointsValue;

    private int mSingleStepHLocation;
    private float mSingleStepH;

    private int mSingleStepVLocation;
    private float mSingleStepV;

    // uniform handles for "location0" .. "location{n-1}"
    private int[] locations;

    /**
     * locationSize fixes both arrays: with 3, onInit looks up location0, location1 and location2,
     * and setLocation accepts indexes 0 to 2.
     */
    public GPUImageFillHairColorFilter(String fragmentShader, int locationSize) {
        super(VERTEX_SHADER, fragmentShader);
        locations = new int[locationSize];
        mPointsValue = new PointF[locationSize];
    }

    @Override
    public void onInit() {
        super.onInit();
        mSingleStepHLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepH");
        mSingleStepVLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepV");

        for (int i = 0; i < locations.length; i++) {
            locations[i] = GLES20.glGetUniformLocation(getProgram(),
                    "location" + i);
        }

        setSingleStepHLocation(mSingleStepH);
        setSingleStepVLocation(mSingleStepV);


        // Reads mPointsValue[i].x for every index, so setLocation must have been called for each
        // index before onInit; otherwise the null slot throws NullPointerException.
        for (int i = 0; i < locations.length; i++) {
            float[] value = new float[2];
            value[0] = mPointsValue[i].x;
            value[1] = mPointsValue[i].y;
            setLocation(i, value);
        }
    }

    /**
     * Only the latest point given for an index is kept for replay in onInit. An index at or beyond
     * locationSize throws ArrayIndexOutOfBoundsException.
     */
    public void setLocation(int index, float[] location) {
        // Reuses the PointF after the first call and copies the two floats into it, so the
        // caller's array is not kept.
        if (mPointsValue[index] == null) {
            mPointsValue[index] = new PointF(location[0], location[1]);
        } else {
            mPointsValue[index].set(location[0], location[1]);
        }
        setFloatVec2(locations[index], location);
    }

    public void setSingleStepHLocation(float singleStepH) {
        mSingleStepH = singleStepH;
        setFloat(mSingleStepHLocation, mSingleStepH);
    }

    public void setSingleStepVLocation(float singleStepV) {
        mSingleStepV = singleStepV;
        setFloat(mSingleStepVLocation, mSingleStepV);
    }
}
