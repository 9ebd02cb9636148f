// Stand-in for the base library's camera drawer: the first pass of a camera chain, sampling the camera's external (OES) texture.
package org.aurona.lib.filter.gpu.core;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.util.OpenGlUtils;

import java.nio.FloatBuffer;

public class GPUImageCameraDrawerFilter extends GPUImageFilter {
    public static final String CAMERA_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public GPUImageCameraDrawerFilter() {
        super(NO_FILTER_VERTEX_SHADER, CAMERA_FRAGMENT_SHADER);
    }

    /** Binds the camera texture as an external texture, then draws as the base filter. */
    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        }
        super.draw(OpenGlUtils.NO_TEXTURE, cubeBuffer, textureBuffer);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }
}
