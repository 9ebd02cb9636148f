/*
 * Sends a fixed number of vec2 points to a caller-supplied fragment shader as uniforms named
 * location0, location1 and so on up to pointsCount - 1. Each point is kept in location_value, so
 * onInit can resolve every location and re-send every point.
 */
package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;
import android.util.Log;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageEnlargeEyeFilter extends GPUImageFilter {

    private int[] locations;
    private float location_value[][];

    public GPUImageEnlargeEyeFilter(String fragmentShaderCode, int pointsCount) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShaderCode);
        locations = new int[pointsCount];
        // Each row starts as {0, 0}, so a point never set is sent as the origin.
        location_value = new float[pointsCount][2];
        Log.i("luca", "GPUImageNormalTransformFaceFilter  pointsCount" + pointsCount);
    }

    private void initLocation() {
        for (int i = 0; i < locations.length; i++) {
            locations[i] = GLES20.glGetUniformLocation(getProgram(),
                    "location" + i);
            Log.i("luca", "initLocation  location" + i + "  locations[i]:"+locations[i]);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        initLocation();
        for (int i = 0; i < location_value.length; i++) {
            setLocation(i, location_value[i]);
        }
    }


    /**
     * The index must lie in 0 to pointsCount - 1, and value needs at least two floats. The array
     * is kept by reference, so later edits by the caller show up at the next onInit.
     */
    public void setLocation(int location, float[] value) {
        Log.i("luca", "setLocation  location:"+locations[location]+"  index:"+location+" value 0:"+value[0]+" 1:"+value[1]);
        location_value[location] = value;
        setFloatVec2(locations[location], value);
    }
}
