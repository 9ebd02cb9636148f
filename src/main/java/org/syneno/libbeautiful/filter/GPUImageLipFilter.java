/*
 * Feeds two arrays of lip points to a caller-supplied fragment shader as the vec2 array uniforms
 * upLip and downLip, under a fixed vertex shader that multiplies each position by transformMatrix
 * and passes texture coordinates through. onInit looks up both locations and queues uploads, and
 * setLocation swaps in new arrays and queues them again through the same two helpers.
 */
package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageLipFilter extends GPUImageFilter {

    private int upLipLocations;
    private float[] upLip;

    private int downLipLocations;
    private float[] downLip;

    public GPUImageLipFilter(String fragmentShader) {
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
    }

    private void setDownLipLoction() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The Runnable reads downLip when it runs, not when it is queued, and sends its
                // length / 2 as the count, so 12 floats become 6 vec2 values and an odd trailing
                // float is dropped.
                GLES20.glUniform2fv(downLipLocations, downLip.length / 2, downLip, 0);
            }
        });
    }

    private void setUpLipLoction() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(upLipLocations, upLip.length / 2, upLip, 0);
            }
        });
    }

    @Override
    public void onInit() {
        super.onInit();
        upLipLocations = GLES20.glGetUniformLocation(getProgram(), "upLip");
        downLipLocations = GLES20.glGetUniformLocation(getProgram(), "downLip");
        setUpLipLoction();
        setDownLipLoction();
    }

    /**
     * Both arrays must be non-null before the queued uploads run, since their length is read
     * there.
     */
    public void setLocation(float[] up, float[] down) {
        this.upLip = up;
        this.downLip = down;
        setUpLipLoction();
        setDownLipLoction();
    }


}
