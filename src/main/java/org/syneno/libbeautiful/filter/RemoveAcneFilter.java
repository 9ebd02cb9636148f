/*
 * Drives a three-input shader, supplied by the caller, with count separate vec2 uniforms named
 * location0, location1 and so on, plus horizontal and vertical step values and a step pair. Every
 * value is kept in fields, and onInit looks up the locations and then resends them all. onInit
 * reads every recorded point, so setLocation must be called for each index from 0 to count-1
 * before onInit runs.
 */
package org.syneno.libbeautiful.filter;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import org.aurona.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class RemoveAcneFilter extends GPUImageThreeInputFilter {
    private int[] locations;//定义祛痘像素颜色的坐标

    private int mSingleStepOffsetLocation;
    private int mSingleStepHLoaction;
    private int mSingleStepVLoaction;
    /**
     * Stored so onInit can resend them after the program is built.
     */
    private float mSingleStepH;
    private float mSingleStepV;

    private PointF[] mPointsValue;

    private float texelSizeW, texelSizeH;

    public RemoveAcneFilter(String fragmentShader, int count) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
        locations = new int[count];
        // Slots start null and are filled by setLocation.
        mPointsValue = new PointF[count];
    }

    //获取祛痘像素颜色坐标
    private void initLocation() {
        for (int i = 0; i < locations.length; i++) {
            // Names are built from the index: with count 3 this looks up location0, location1 and
            // location2.
            locations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }
    }

    private void setFaceTexelSizeLocation() {
        setFloatVec2(mSingleStepOffsetLocation, new float[]{texelSizeW, texelSizeH});
    }

    @Override
    public void onInit() {
        super.onInit();
        mSingleStepHLoaction = GLES20.glGetUniformLocation(getProgram(), "singleStepH");
        mSingleStepVLoaction = GLES20.glGetUniformLocation(getProgram(), "singleStepV");

        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        //获取祛痘像素颜色坐标
        initLocation();
        setSingleStepH(mSingleStepH);
        setSingleStepV(mSingleStepV);
        // Sends the step stored by setFaceTexelSize; this is the only place that value reaches the
        // shader.
        setFaceTexelSizeLocation();
        //设置祛痘像素颜色坐标
        for (int i = 0; i < locations.length; i++) {
            // Requires every index to already hold a recorded point, since its x and y are read
            // here.
            setLocation(i, new float[]{mPointsValue[i].x, mPointsValue[i].y});
        }
    }

    /**
     * Only stores the step; onInit sends it.
     */
    public void setFaceTexelSize(final float w, final float h) {
        Log.i("devlog", "GPUImageRemoveACNEFilter setTexelSize w:" + w + "   h:" + h);
        this.texelSizeW = w;
        this.texelSizeH = h;
    }

    //设置祛痘像素颜色坐标
    public void setLocation(final int position, final float[] loc) {
        // The latest point given for each index is recorded, and onInit resends those recorded
        // points.
        if (mPointsValue[position] == null)
            mPointsValue[position] = new PointF(loc[0], loc[1]);
        else
            mPointsValue[position].set(loc[0], loc[1]);
        // position must lie in 0 to count-1, since it indexes both arrays.
        setFloatVec2(locations[position], loc);
    }

    public void setSingleStepH(float v) {
        mSingleStepH = v;
        // Stored first so a later onInit reapplies it.
        setFloat(mSingleStepHLoaction, mSingleStepH);
    }

    public void setSingleStepV(float v) {
        mSingleStepV = v;
        setFloat(mSingleStepVLoaction, mSingleStepV);
    }
}
