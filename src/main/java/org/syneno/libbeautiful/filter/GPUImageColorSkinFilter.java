package org.syneno.libbeautiful.filter;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

/**
 * Skin-tone filter (lighten or darken): the caller's fragment shader over the plain vertex shader.
 */
public class GPUImageColorSkinFilter extends GPUImageFilter {

    public GPUImageColorSkinFilter(String fragmentShader) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
    }
}
