/*
 * Warps a camera frame on the GPU to narrow the face and reshape the chin around supplied landmark
 * points, then composites a second input texture over the result. Generic setters inherited from
 * BaseTwoInputFilter are reused to carry landmark positions and strength values: each one caches
 * the value in a field and forwards it to a shader uniform. onInit looks up the uniform locations
 * and then replays every cached value through those same setters, so values set before
 * initialization reach the shader once the program exists. The fragment shader adds up several
 * radial displacements, each computed from the original coordinate, and samples the frame at the
 * displaced position.
 */
package org.syneno.libfacestickercamera.beauty.effect;

import android.opengl.GLES20;

import org.syneno.libfacestickercamera.beauty.base.BaseTwoInputFilter;

/**
 * The final colour is blendNormal(overlay, warped): overlay rgb plus warped rgb weighted by warped
 * alpha times (1 - overlay alpha). For example, overlay alpha 0 gives warped.rgb * warped.a, and
 * overlay alpha 1 with rgb (0.2, 0.2, 0.2) gives exactly that rgb. The overlay is sampled unwarped
 * at (x, 1 - y) from inputImageTexture2, and the blend runs whether or not the warp is enabled.
 */
public class FaceSlimFilter extends BaseTwoInputFilter {

    /**
     * Uniform locations, looked up in onInit. Until then they hold 0, which is why onInit re-sends
     * every cached value once the real locations are known.
     */
    private int isFrontLocation;
    private int faceLeftLocation;
    private int chinLocation;
    private int faceRightLocation;
    private int noseLocation;
    private int chinLeftLocation;
    private int chinRightLocation;
    private int chinLeftUpperLocation;
    private int chinRightUpperLocation;

    private int faceLfSizeLocation;
    private int chinSizeLocation;
    private int chinLfSizeLocation;
    private int chinUlfSizeLocation;
    private int faceSizeLocation;

    /**
     * Cached uniform values, each written by its setter and re-sent by onInit. The float[] fields
     * are (x, y) landmark positions and stay null until their setter runs.
     */
    private boolean isFront = true;
    private float[] faceLeft;
    private float[] chin;
    private float[] faceRight;
    private float[] nose;
    private float[] chinLeft;
    private float[] chinRight;

    private float[] chinLeftUpper;
    private float[] chinRightUpper;

    /**
     * The four float sizes scale the distance from a landmark to its anchor: 1 leaves the point
     * where it is, and smaller values pull it toward the nose or the chin centre. faceSize is an
     * int switch, and the warp runs only when it is above 0.
     */
    private float faceLfSize;
    private float chinSize;
    private float chinLfSize;
    private float chinUlfSize;
    private int faceSize;


    /**
     * Carries the face-side scale p_facelf_size. Each side's target is nose + (side - nose) *
     * strength: with side (0.30, 0.50), nose (0.50, 0.50) and strength 0.9, the target is (0.32,
     * 0.50), pulling that side toward the nose. Below 0.1, the step(0.1, ...) gate drops both
     * face-side pulls.
     */
    @Override
    public void setStrength(float strength) {
        this.faceLfSize = strength;
        setFloat(faceLfSizeLocation,strength);
    }

    /**
     * Any value above 0 enables the whole warp block. With 0 or a negative value, the frame is
     * sampled unwarped and only the overlay blend is applied.
     */
    @Override
    public void setType(int type) {
        faceSize = type;
        setInteger(faceSizeLocation,faceSize);
    }

    /**
     * The isFront uniform is a float, so the flag is sent as +1.0 or -1.0 rather than as a bool.
     */
    @Override
    public void setEnabled(boolean enabled) {
        isFront = enabled;
        float result = -1;
        if(enabled){
            result = 1.0f;
        }
        setFloat(isFrontLocation,result);
    }

    /**
     * Face-left landmark. Together with the face-right point, it sets face_width, from which every
     * radius in the shader is derived. In the shader, landmark and target y values are converted
     * with 1 - y before stretching, while the pixel coordinate is not.
     */
    @Override
    public void setColorVector(float[] colors) {
        this.faceLeft = colors;
        setFloatVec2(faceLeftLocation,colors);
    }

    @Override
    public void setOpacity(float opacity) {
        // Carries the chin scale p_chin_size: the chin target is nose + (chin - nose) * opacity. A
        // value below 0.1 disables the chin pull through step.
        this.chinSize = opacity;
        setFloat(chinSizeLocation,opacity);
    }

    /**
     * Chin landmark. Besides its own pull, it fixes chinCenter at 70% of the way from the nose to
     * the chin, which anchors all four chin-corner pulls.
     */
    @Override
    public void setOffsetVector(float[] offsetVector) {
        this.chin = offsetVector;
        setFloatVec2(chinLocation,offsetVector);
    }

    @Override
    public void setRadius(float radius) {
        // Carries p_chinlf_size for the lower chin corners. Those two pulls have no step gate, so
        // this value applies whenever facesize > 0: 1 moves nothing, and 0 aims both corners
        // straight at chinCenter.
        this.chinLfSize = radius;
        setFloat(chinLfSizeLocation,radius);
    }

    @Override
    public void setCenterVector(float[] centerVector) {
        // Face-right landmark, mirrored against face-left for the second face-side pull.
        this.faceRight = centerVector;
        setFloatVec2(faceRightLocation,centerVector);
    }

    /**
     * Carries p_chinulf_size for the upper chin corners, aimed at chinCenter. Like the face and
     * chin scales, it is gated off below 0.1.
     */
    @Override
    public void setSharpness(float sharpness) {
        this.chinUlfSize = sharpness;
        setFloat(chinUlfSizeLocation,sharpness);
    }

    /**
     * Nose landmark. It is the anchor that the face sides and the chin are pulled toward.
     */
    @Override
    public void setScaleVector(float[] scaleVector) {
        this.nose = scaleVector;
        setFloatVec2(noseLocation,scaleVector);
    }

    /**
     * Lower chin-corner landmarks, pulled toward chinCenter within 0.5 × face_width.
     */
    @Override
    public void setHighlightVector(float[] highlightVector) {
        this.chinLeft = highlightVector;
        setFloatVec2(chinLeftLocation,highlightVector);
    }

    @Override
    public void setTintVector(float[] tintVector) {
        this.chinRight = tintVector;
        setFloatVec2(chinRightLocation,tintVector);
    }

    /**
     * Upper chin-corner landmarks. They use the same radius as the lower corners but are scaled by
     * p_chinulf_size.
     */
    @Override
    public void setSoftVector(float[] softVector) {
        this.chinLeftUpper = softVector;
        setFloatVec2(chinLeftUpperLocation,softVector);
    }

    @Override
    public void setGainVector(float[] gainVector) {
        this.chinRightUpper = gainVector;
        setFloatVec2(chinRightUpperLocation,gainVector);
    }

    public FaceSlimFilter() {
        super(NORMAL_VERTEX_SHADER,SHADER_STRING);
    }

    @Override
    public void onInit() {
        // The uniform lookups below query getProgram(), so they follow super.onInit().
        super.onInit();

        isFrontLocation = GLES20.glGetUniformLocation(getProgram(),"isFront");
        faceLeftLocation = GLES20.glGetUniformLocation(getProgram(),"p_faceleft");
        chinLocation = GLES20.glGetUniformLocation(getProgram(),"p_chin");
        faceRightLocation = GLES20.glGetUniformLocation(getProgram(),"p_faceright");
        noseLocation = GLES20.glGetUniformLocation(getProgram(),"p_nose");
        chinLeftLocation = GLES20.glGetUniformLocation(getProgram(),"p_chinleft");
        chinRightLocation = GLES20.glGetUniformLocation(getProgram(),"p_chinright");
        chinLeftUpperLocation = GLES20.glGetUniformLocation(getProgram(),"p_chinleft_u");
        chinRightUpperLocation = GLES20.glGetUniformLocation(getProgram(),"p_chinright_u");

        chinLeftLocation = GLES20.glGetUniformLocation(getProgram(),"p_chinleft");
        chinRightLocation = GLES20.glGetUniformLocation(getProgram(),"p_chinright");
        chinLeftUpperLocation = GLES20.glGetUniformLocation(getProgram(),"p_chinleft_u");
        chinRightUpperLocation = GLES20.glGetUniformLocation(getProgram(),"p_chinright_u");

        faceLfSizeLocation = GLES20.glGetUniformLocation(getProgram(),"p_facelf_size");
        chinSizeLocation = GLES20.glGetUniformLocation(getProgram(),"p_chin_size");
        chinLfSizeLocation = GLES20.glGetUniformLocation(getProgram(),"p_chinlf_size");
        chinUlfSizeLocation = GLES20.glGetUniformLocation(getProgram(),"p_chinulf_size");
        faceSizeLocation = GLES20.glGetUniformLocation(getProgram(),"facesize");

        // Replays the cached values now that the locations exist. Each call writes its own
        // uniform, so the order among them does not change the result.
        setEnabled(isFront);
        setColorVector(faceLeft);
        setOffsetVector(chin);
        setCenterVector(faceRight);
        setScaleVector(nose);
        setHighlightVector(chinLeft);
        setTintVector(chinRight);
        setSoftVector(chinLeftUpper);
        setGainVector(chinRightUpper);

        setStrength(faceLfSize);
        setOpacity(chinSize);
        setRadius(chinLfSize);
        setSharpness(chinUlfSize);
        setType(faceSize);
    }

    /**
     * Multiplies the position by transformMatrix and passes the texture coordinate through.
     * textureCoordinate is the only varying it writes.
     */
    private static final String NORMAL_VERTEX_SHADER = "" +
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

    /**
     * faceStretch returns the offset to subtract at a pixel: the origin-to-target vector,
     * shortened to at most radius, times a falloff of 1 - distance/radius clamped to [0, 1].
     * Example: origin (0.30, 0.50), target (0.32, 0.50), radius 0.3; a pixel 0.15 from the origin
     * gets (0.02, 0) * 0.5 = (0.01, 0). Every offset comes from the unmodified coordinate, so the
     * pulls add up rather than chain. The radii are 1.5 × face_width for the sides, face_width for
     * the chin, and 0.5 × face_width for the corners.
     */
    private static final String SHADER_STRING = "" +
                    "varying highp vec2 textureCoordinate;\n" +
                    "varying highp vec2 textureCoordinate2;\n" +
                    "uniform sampler2D inputImageTexture; \n" +
                    "uniform sampler2D inputImageTexture2; \n" +
                    "uniform lowp float isFront;\n" +
                    "uniform lowp vec2 p_faceleft;\n" +
                    "uniform lowp vec2 p_chin;\n" +
                    "uniform lowp vec2 p_faceright;\n" +
                    "uniform lowp vec2 p_nose;\n" +
                    "uniform lowp vec2 p_chinleft;\n" +
                    "uniform lowp vec2 p_chinright;\n" +
                    "uniform lowp vec2 p_chinleft_u;\n" +
                    "uniform lowp vec2 p_chinright_u;\n" +
                    "uniform lowp float p_facelf_size;\n" +
                    "uniform lowp float p_chin_size;\n" +
                    "uniform lowp float p_chinlf_size;\n" +
                    "uniform lowp float p_chinulf_size;\n" +
                    "uniform lowp int facesize;\n" +
                    "highp vec4 blendNormal(highp vec4 c1, highp vec4 c2) {\n" +
                    "   highp vec4 outputColor;\n" +
                    "   outputColor.r = c1.r + c2.r * c2.a * (1.0 - c1.a);\n" +
                    "   outputColor.g = c1.g + c2.g * c2.a * (1.0 - c1.a);\n" +
                    "   outputColor.b = c1.b + c2.b * c2.a * (1.0 - c1.a);\n" +
                    "   outputColor.a = c1.a + c2.a * (1.0 - c1.a);\n" +
                    "   return outputColor;\n" +
                    "}\n" +
                    "highp vec2 faceStretch(highp vec2 textureCoord, highp vec2 originPosition, highp vec2 targetPosition, highp float radius, highp float curve)\n" +
                    "{\n" +
                    "   highp vec2 direction = targetPosition - originPosition;\n" +
                    "   highp float lengthA = length(direction);\n" +
                    "   highp float lengthB = min(lengthA, radius);\n" +
                    "   if (lengthA > 0.0) direction *= lengthB / lengthA;\n" +
                    "   highp float infect = distance(textureCoord, originPosition)/radius;\n" +
                    "   infect = clamp(1.0 - infect,0.0,1.0);\n" +
                    "   return direction * infect;\n" +
                    "}"+
                    "void main()\n" +
                    "{\n" +
                    "       gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n" +
                    "       lowp vec4 pickSample = vec4(0.0,0.0,0.0,0.0); \n" +
                    "       lowp float cx = textureCoordinate.x;\n" +
                    "       lowp float cy = textureCoordinate.y;\n"+
                    "lowp vec2 newCoord3 = vec2(cx,cy);" +
                    "lowp vec2 newCoord4 = vec2(newCoord3.x,  newCoord3.y);"+
                    "" +
                    "if(facesize > 0){" +
                    "lowp float face_width = distance(p_faceleft,p_faceright)*0.5;\n" +
                    "lowp vec2 nose = vec2(p_nose.x, p_nose.y);\n" +
                    "lowp vec2 chin = vec2(p_chin.x, p_chin.y);\n" +
                    "lowp float radius = face_width*1.5;\n" +
                    "lowp vec2 leftF = vec2(p_faceleft.x, p_faceleft.y);\n" +
                    "lowp vec2 targetleftF = p_nose + (leftF - p_nose) * p_facelf_size;\n" +
                    "lowp vec2 leftFplus = vec2(0.0,0.0);\n" +
                    "targetleftF = vec2(targetleftF.x,1.0 - targetleftF.y);" +
                    "leftF = vec2(leftF.x,1.0 - leftF.y);" +
                    "leftFplus = faceStretch(newCoord3, leftF, targetleftF, radius, 1.0);\n" +
                    "newCoord4 = newCoord4 - step(0.1,p_facelf_size)*vec2(leftFplus.x,leftFplus.y);"+
                    "lowp vec2 rightF = vec2(p_faceright.x, p_faceright.y);\n" +
                    "lowp vec2 targetrightF = p_nose + (rightF - p_nose) * p_facelf_size;\n" +
                    "lowp vec2 rightFplus = vec2(0.0,0.0);\n" +
                    "targetrightF = vec2(targetrightF.x,1.0 - targetrightF.y);" +
                    "rightF = vec2(rightF.x,1.0 - rightF.y);" +
                    "rightFplus = faceStretch(newCoord3, rightF, targetrightF, radius, 1.0);\n" +
                    "newCoord4 = newCoord4 - step(0.1,p_facelf_size)*vec2(rightFplus.x,rightFplus.y);"+
                    "radius = face_width;\n" +
                    "lowp vec2 targetchin = nose + (chin - nose) * p_chin_size;\n" +
                    "targetchin = vec2(targetchin.x,1.0 - targetchin.y);" +
                    "chin = vec2(chin.x,1.0 - chin.y);" +
                    "lowp vec2 chinplus = vec2(0.0,0.0);\n" +
                    "chinplus = faceStretch(newCoord3, chin, targetchin, radius, 1.0);\n" +
                    "newCoord4 = newCoord4 - step(0.1,p_chin_size)*vec2(chinplus.x,chinplus.y);"+
                    "lowp vec2 chinCenter = p_nose + (p_chin - p_nose) * 0.7;\n" +
                    "radius = face_width*0.5;\n" +
                    "lowp vec2 leftC = vec2(p_chinleft.x, p_chinleft.y);\n" +
                    "lowp vec2 targetleftC = chinCenter + (leftC - chinCenter) * p_chinlf_size;\n" +
                    "lowp vec2 leftCplus = vec2(0.0,0.0);\n" +
                    "targetleftC = vec2(targetleftC.x,1.0 - targetleftC.y);" +
                    "leftC = vec2(leftC.x,1.0 - leftC.y);" +
                    "leftCplus = faceStretch(newCoord3, leftC, targetleftC, radius, 1.0);\n" +
                    "newCoord4 = newCoord4 - vec2(leftCplus.x,leftCplus.y);\n"+
                    "lowp vec2 rightC = vec2(p_chinright.x, p_chinright.y);\n" +
                    "lowp vec2 targetrightC = chinCenter + (rightC - chinCenter) * p_chinlf_size;\n" +
                    "lowp vec2 rightCplus = vec2(0.0,0.0);\n" +
                    "targetrightC = vec2(targetrightC.x,1.0 - targetrightC.y);" +
                    "rightC = vec2(rightC.x,1.0 - rightC.y);" +
                    "rightCplus = faceStretch(newCoord3, rightC, targetrightC, radius, 1.0);\n" +
                    "newCoord4 = newCoord4 - vec2(rightCplus.x,rightCplus.y);\n"+
                    "radius = face_width*0.5;\n" +
                    "leftC = vec2(p_chinleft_u.x, p_chinleft_u.y);\n" +
                    "targetleftC = chinCenter + (leftC - chinCenter) * p_chinulf_size;\n" +
                    "targetleftC = vec2(targetleftC.x,1.0 - targetleftC.y);" +
                    "leftC = vec2(leftC.x,1.0 - leftC.y);" +
                    "leftCplus = faceStretch(newCoord3, leftC, targetleftC, radius, 1.0);\n" +
                    "newCoord4 = newCoord4 - step(0.1,p_chinulf_size)*vec2(leftCplus.x,leftCplus.y);"+
                    "rightC = vec2(p_chinright_u.x, p_chinright_u.y);\n" +
                    "targetrightC = chinCenter + (rightC - chinCenter) * p_chinulf_size;\n" +
                    "targetrightC = vec2(targetrightC.x,1.0 - targetrightC.y);" +
                    "rightC = vec2(rightC.x,1.0 - rightC.y);" +
                    "rightCplus = faceStretch(newCoord3, rightC, targetrightC, radius, 1.0);\n" +
                    "newCoord4 = newCoord4 - step(0.1,p_chinulf_size)*vec2(rightCplus.x,rightCplus.y);"+
                    " gl_FragColor = texture2D(inputImageTexture, vec2(newCoord4.x, newCoord4.y));}"+
                    "pickSample = texture2D(inputImageTexture2, vec2(cx,1.0 - cy)); \n" +
                    "gl_FragColor = blendNormal(pickSample, gl_FragColor); \n"+
                    "}\n";
}
