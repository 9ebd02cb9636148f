/*
 * Passes a fixed number of points to a two-input fragment shader as vec2 uniforms named location0
 * through location(pointsCount - 1). Points are stored as PointF copies so onInit can resolve the
 * locations and re-send each stored point.
 */
package org.syneno.libbeautiful.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUImageExcludeAreaFilter extends GPUImageTwoInputFilter {

    private int[] locations;
    private PointF mPointsValue[];

    public GPUImageExcludeAreaFilter(String fragmentShaderCode,int pointsCount) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShaderCode);
        locations = new int[pointsCount];
        mPointsValue = new PointF[pointsCount];
    }

    private void initLocation() {

        for (int i = 0; i < locations.length; i++) {
            locations[i] = GLES20.glGetUniformLocation(getProgram(),
                    "location" + i);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        initLocation();
        // Every index must already have been set through setLocation, since each slot starts null
        // and is dereferenced here.
        for (int i = 0; i < locations.length; i++) {
            PointF p = mPointsValue[i];
            float[] value = new float[]{p.x, p.y};
            setLocation(i, value);
        }
    }

    public void setLocation(int location, float[] value) {
        // the latest value set for a point is kept for re-initialisation
        if(mPointsValue[location] == null)
            mPointsValue[location] = new PointF(value[0], value[1]);
        else
            mPointsValue[location].set(value[0], value[1]);
        // The value is copied into a PointF, so changing the caller's array afterwards does not
        // alter what onInit re-sends.
        setFloatVec2(locations[location], value);
    }
}
