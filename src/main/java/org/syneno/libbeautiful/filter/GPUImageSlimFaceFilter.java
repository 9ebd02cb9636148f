/*
 * Sends a fixed number of two-float points to a caller-supplied fragment shader through uniforms
 * named location0 up to locationN-1, caching each point so onInit can push them once the program
 * exists. Until set, each point is 0,0.
 */
package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;
import android.util.Log;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageSlimFaceFilter extends GPUImageFilter {

    private int[] locations;
    private float[][] location_value;

    public GPUImageSlimFaceFilter(String fragmentShader, int pontsCount) {
        super("attribute vec4 position;\n" +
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
                "}", fragmentShader);

        locations = new int[pontsCount];

        location_value = new float[pontsCount][2];

        Log.i("devlog","GPUImageNormalTransformFaceFilter  pointsCount"+pontsCount);

    }

    private void initLocation() {
        for (int i = 0; i < locations.length; i++) {
            // glGetUniformLocation returns -1 for a name the shader lacks, and that -1 is stored
            // like any other location.
            locations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
            Log.i("devlog", "initLocation  location" + i + "  locations[i]:" + locations[i]);
        }

    }


    @Override
    public void onInit() {
        super.onInit();
        // Order matters: setLocation passes locations[index] by value, so the lookups must finish
        // first.
        initLocation();
        for (int i = 0; i < location_value.length; i++) {
            setLocation(i, location_value[i]);
        }
    }

    /**
     * Throws if index is outside the count given to the constructor or v has fewer than two
     * floats, because of the array indexing and the log line.
     */
    public void setLocation(int index, float[] v) {
        Log.i("devlog", "GPU LENGTH"+locations.length);
        Log.i("devlog", "setLocation  location:" + locations[index] + "  index:" + index + " value 0:" + v[0] + " 1:" + v[1]);
        location_value[index] = v;
        setFloatVec2(locations[index], v);
    }
}
