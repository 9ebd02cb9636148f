/*
 * Runs a one-pass skin-smoothing shader. Each pixel's green channel is compared with a weighted
 * blur of six nearby samples to get a detail mask, and the pixel is pushed away from that mask in
 * proportion to a luminance weight. The result is blended back over the original through screen,
 * lighten and soft-light steps, then given a saturation boost. A level from 1 to 5 picks the four
 * shader parameters, and the output size sets how far apart the samples lie. onInit must run first
 * so the uniform locations exist; it then reapplies the stored level.
 */
package org.syneno.libbeautiful.filter;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageSmoothNewFilter extends GPUImageFilter {
    /**
     * The blur weights the centre by 6, the three outer samples (8 steps out) by 1 and the three
     * inner ones (4 steps out) by 2, a total of 15, hence the divide. highPass centres the
     * difference on 0.5, and each of the four identical lines pushes it away from 0.5: 0.75
     * becomes 1 - 0.25*0.25*2 = 0.875, and 0.25 becomes 0.25*0.25*2 = 0.125. alpha is luminance
     * raised to params.r, so bright pixels are smoothed most. params.g is a power on the smoothed
     * colour, params.b weights soft light and params.a the saturation matrix.
     */
    public static final String BEAUTY_FRAGMENT_SHADER = "precision highp float;\n" +
            "uniform vec2 singleStepOffset; \n" +

            "uniform highp vec4 params; \n" +

            "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +

            "const highp vec3 W = vec3(0.299,0.587,0.114);\n" +
            "const mat3 saturateMatrix = mat3(\n" +
            "1.1102,-0.0598,-0.061,\n" +
            "-0.0774,1.0826,-0.1186,\n" +
            "-0.0228,-0.0228,1.1772);\n" +

            "vec2 blurCoordinates[6];\n\n" +

            "void main(){\n" +
            "    vec3 centralColor = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "blurCoordinates[0] = textureCoordinate.xy + singleStepOffset * vec2(0, -8.0);\n" +
            "blurCoordinates[1] = textureCoordinate.xy + singleStepOffset * vec2(-6.93, 4.0);\n" +
            "blurCoordinates[2] = textureCoordinate.xy + singleStepOffset * vec2(6.93, 4.0);\n" +
            "blurCoordinates[3] = textureCoordinate.xy + singleStepOffset * vec2(-3.46, -2.0);\n" +
            "blurCoordinates[4] = textureCoordinate.xy + singleStepOffset * vec2(3.46, -2.0);\n" +
            "blurCoordinates[5] = textureCoordinate.xy + singleStepOffset * vec2(0.0, 4.0);\n" +

            "float sampleColor = centralColor.g * 6.0;\n" +
            "sampleColor += texture2D(inputImageTexture, blurCoordinates[0]).g * 1.0;\n" +
            "sampleColor += texture2D(inputImageTexture, blurCoordinates[1]).g * 1.0;\n" +
            "sampleColor += texture2D(inputImageTexture, blurCoordinates[2]).g * 1.0;\n" +
            "sampleColor += texture2D(inputImageTexture, blurCoordinates[3]).g * 2.0;\n" +
            "sampleColor += texture2D(inputImageTexture, blurCoordinates[4]).g * 2.0;\n" +
            "sampleColor += texture2D(inputImageTexture, blurCoordinates[5]).g * 2.0;\n" +
            "sampleColor = sampleColor / 15.0;\n" +
            "float highPass = centralColor.g - sampleColor + 0.5;\n" +
            "   highPass = step(0.501,highPass) *(1.0 - (1.0 - highPass)*(1.0 - highPass)*2.0)+step(step(0.501,highPass),0.5)*(highPass*highPass*2.0);" +
            "   highPass = step(0.501,highPass) *(1.0 - (1.0 - highPass)*(1.0 - highPass)*2.0)+step(step(0.501,highPass),0.5)*(highPass*highPass*2.0);" +
            "   highPass = step(0.501,highPass) *(1.0 - (1.0 - highPass)*(1.0 - highPass)*2.0)+step(step(0.501,highPass),0.5)*(highPass*highPass*2.0);" +
            "   highPass = step(0.501,highPass) *(1.0 - (1.0 - highPass)*(1.0 - highPass)*2.0)+step(step(0.501,highPass),0.5)*(highPass*highPass*2.0);" +


            "float luminance = dot(centralColor, W);\n" +
            "float alpha = pow(luminance, params.r);\n\n" +

            "vec3 smoothColor = centralColor + (centralColor-vec3(highPass))*alpha*0.1;\n\n" +

            "smoothColor.r = clamp(pow(smoothColor.r, params.g),0.0,1.0);\n" +
            "smoothColor.g = clamp(pow(smoothColor.g, params.g),0.0,1.0);\n" +
            "smoothColor.b = clamp(pow(smoothColor.b, params.g),0.0,1.0);\n\n" +

            "vec3 screen = vec3(1.0) - (vec3(1.0)-smoothColor) * (vec3(1.0)-centralColor);\n" +
            "vec3 lighten = max(smoothColor, centralColor);\n" +
            "vec3 softLight = 2.0 * centralColor*smoothColor + centralColor*centralColor\n" +
            "- 2.0 * centralColor*centralColor * smoothColor;\n\n" +

            "gl_FragColor = vec4(mix(centralColor, screen, alpha*0.5), 1.0);\n" +
            "gl_FragColor.rgb = mix(gl_FragColor.rgb, lighten, alpha);\n" +
            "gl_FragColor.rgb = mix(gl_FragColor.rgb, softLight, params.b);\n\n" +

            "vec3 satColor = gl_FragColor.rgb * saturateMatrix;\n" +
            "gl_FragColor.rgb = mix(gl_FragColor.rgb, satColor, params.a);\n" +
            "}";
    private int mSingleStepOffsetLocation;
    private int mParamsLocation;
    /**
     * Last accepted level, starting at 5; onInit sends whatever level is stored here.
     */
    private int level = 5;

    public GPUImageSmoothNewFilter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                BEAUTY_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Locations are only valid after super.onInit has built the program, and setBeautyLevel
        // needs mParamsLocation, so these lookups must come before it.
        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        mParamsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
        setBeautyLevel(level);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setTexelSize(width, height);
    }

    public void setBeautyLevel(int level) {
        // An out-of-range level is not stored, and since the switch has no default case, it also
        // sends nothing and the previous parameters stay in force.
        if (level >= 1 && level <= 5) {
            this.level = level;
        }
        switch (level) {
            case 1:
                // Higher levels use a smaller exponent for alpha and more soft light and
                // saturation. For a luminance of 0.5, alpha is 0.5 at level 1 and about 0.80 at
                // level 5 (0.5 raised to 0.33).
                setFloatVec4(mParamsLocation, new float[]{1.0f, 1.0f, 0.15f, 0.15f});
                break;
            case 2:
                setFloatVec4(mParamsLocation, new float[]{0.8f, 0.9f, 0.2f, 0.2f});
                break;
            case 3:
                setFloatVec4(mParamsLocation, new float[]{0.6f, 0.8f, 0.25f, 0.25f});
                break;
            case 4:
                setFloatVec4(mParamsLocation, new float[]{0.4f, 0.7f, 0.38f, 0.3f});
                break;
            case 5:
                setFloatVec4(mParamsLocation, new float[]{0.33f, 0.63f, 0.4f, 0.35f});
                break;
        }
    }
    public void setTexelSize(final float w,final float h){
        // Each unit of singleStepOffset spans two texels, so the outer samples at 8 units lie 16
        // pixels away; a 720-pixel-wide output gives an x step of 2/720 ≈ 0.00278.
        setFloatVec2(mSingleStepOffsetLocation, new float[]{2.0f / (w*1.0f), 2.0f / (h*1.0f)});
    }
}
