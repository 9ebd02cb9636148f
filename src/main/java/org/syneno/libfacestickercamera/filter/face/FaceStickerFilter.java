/*
 * Renders camera frames with both eyes enlarged and two sticker images laid over the face, all in
 * one fragment shader reading three textures: the frame plus one image per sticker. Eye centres
 * and sticker anchors arrive through setThreeVectors. setAlpha, setBlend, setSmoothing and
 * setReversed feed sticker size, eye-warp strength and two coordinate flips. Each setter stores
 * its value and pushes it to a uniform, and onInit replays every stored value after looking up the
 * locations, so values set before initialisation still reach the program.
 */
package org.syneno.libfacestickercamera.filter.face;

import android.opengl.GLES20;

import org.syneno.libfacestickercamera.beauty.base.BaseThreeInputFilter;

/**
 * The shader first maps textureCoordinate to (cx, cy): cx = 1 − y and cy = x, with cy mirrored to
 * 1 − x when isFront ≥ 1, and both flipped to 1 − value when isBackRotate270 ≥ 1. Eye and sticker
 * positions are compared in this space. Warping and stickers run only when eye 1 lies strictly
 * between 0.03 and 1 on both axes.
 */
public class FaceStickerFilter extends BaseThreeInputFilter {
    private int isFrontLocation, isBackRotate270Location;
    private int stickerScaleLocation, eyeScaleLocation;
    private int faceOne1Location, faceOne2Location,faceOne3Location;

    /**
     * Defaults that onInit replays when no setter ran first: stickerScale 1 keeps the stickers at
     * their base size, and blend 0.34 is the eye-warp exponent.
     */
    private float stickerScale = 1f;
    private float blend = 0.34f;
    private boolean smoothing = true;
    private boolean reversed = false;

    /**
     * faceOne1 holds (eye1 x, eye1 y, eye2 x, eye2 y), and faceOne2 and faceOne3 hold one (x, y)
     * sticker anchor each, all in (cx, cy) space; they stay null until setThreeVectors runs.
     */
    private float[] faceOne1;
    private float[] faceOne2;
    private float[] faceOne3;

    /**
     * Inside radius r = 0.21 × eye distance, measured with x scaled by 0.75, a fragment samples at
     * weight = (d / r)^eyeScale of the way out from the eye centre, which enlarges the eye. For
     * example, d / r = 0.5 with eyeScale 0.34 gives about 0.79.
     */
    public FaceStickerFilter() {
        // Each sticker covers a box of (1.33, 1) × face width × stickerScale, times 2.5 or 1.5,
        // around its anchor, where face width is twice the eye distance. Its coordinates are
        // rotated about (0.5, 0.5) by the eye-line angle, flipped on both axes when isFront ≥ 1,
        // and blended as sticker + frame × frameA × (1 − stickerA).
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\nvarying highp vec2 textureCoordinate2;\nvarying highp vec2 textureCoordinate3;\nuniform sampler2D inputImageTexture; \nuniform sampler2D inputImageTexture2; \nuniform sampler2D inputImageTexture3;\nuniform lowp float isFront;\nuniform lowp vec4 faceOne1;\nuniform lowp vec2 faceOne2;\nuniform lowp vec2 faceOne3;\nuniform lowp float isBackRotate270;uniform lowp float stickerScale;uniform lowp float eyeScale;\nhighp vec4 blendNormal(highp vec4 c1, highp vec4 c2) {\n   highp vec4 outputColor;\n   outputColor.r = c1.r + c2.r * c2.a * (1.0 - c1.a);\n   outputColor.g = c1.g + c2.g * c2.a * (1.0 - c1.a);\n   outputColor.b = c1.b + c2.b * c2.a * (1.0 - c1.a);\n   outputColor.a = c1.a + c2.a * (1.0 - c1.a);\n   return outputColor;\n}\nvoid main()\n{\n       gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n       lowp vec2 newCoord = vec2(0.0,0.0);\n       lowp float face_width;\n       lowp vec2 coordUse = vec2(0.0,0.0); \n       lowp vec4 pickSample = vec4(0.0,0.0,0.0,0.0); \n       highp float cy = textureCoordinate.x + step(1.0,isFront)*(1.0 - textureCoordinate.x - textureCoordinate.x);       highp float cx = 1.0 - textureCoordinate.y;       cx = cx + step(1.0,-1.0 *(-1.0 * isBackRotate270))*(1.0 - cx -cx);       cy = cy + step(1.0,isBackRotate270)*(1.0 - cy -cy);       lowp vec2 resize; \n       lowp vec2 target; \n       lowp float distans_eye;\n       lowp float signx;\n       lowp float cosignx;\n       lowp vec2 rot1;\n       lowp vec2 rot2;\n       lowp vec2 coord;\n       lowp vec2 dis;\n       lowp float eyeRadius;       lowp float dis_eye1;       lowp float dis_eye2;       lowp float weight_eye = 1.0;       highp vec2 newCoord2 = vec2(cx,cy);       highp vec2 newCoord3 = vec2(cx,cy);if(faceOne1.x>0.03 && faceOne1.x < 1.0 && faceOne1.y > 0.03 && faceOne1.y < 1.0){eyeRadius = distance(vec2(faceOne1.z,faceOne1.w),vec2(faceOne1.x,faceOne1.y))*0.21;  //\u8fd9\u4e2a\u8ddd\u79bb\u6bd4\u8f83\u50cf\u662f\u4e24\u773c\u8ddd\u79bb*0.7*0.3\ndis_eye1 = distance(vec2(newCoord2.x*0.75,newCoord2.y), vec2(faceOne1.x*0.75,faceOne1.y));\nif(dis_eye1 <= eyeRadius)\n{\n   weight_eye = pow(dis_eye1 / eyeRadius, eyeScale);\n       newCoord2.y = (faceOne1.x +(cx - faceOne1.x)* weight_eye) + step(1.0,(-1.0 * isBackRotate270))*(1.0 - (faceOne1.x +(cx - faceOne1.x)* weight_eye)*2.0);\n       newCoord2.x = (faceOne1.y +(cy - faceOne1.y)* weight_eye) + step(1.0,isFront*(-1.0 * isBackRotate270))*(1.0 - (faceOne1.y +(cy - faceOne1.y)* weight_eye)*2.0);\n   gl_FragColor = texture2D(inputImageTexture, newCoord2);}// eye2  1\ndis_eye2 = distance(vec2(newCoord3.x*0.75,newCoord3.y), vec2(faceOne1.z*0.75,faceOne1.w));\nif(dis_eye2 <= eyeRadius)\n{\n   weight_eye = pow(dis_eye2 / eyeRadius, eyeScale);\n   newCoord3.y = (faceOne1.z +(cx - faceOne1.z)* weight_eye) + step(1.0,(-1.0 * isBackRotate270))*(1.0 - (faceOne1.z +(cx - faceOne1.z)* weight_eye) * 2.0);\n   newCoord3.x = (faceOne1.w +(cy - faceOne1.w)* weight_eye) + step(1.0,isFront*(-1.0 * isBackRotate270))*(1.0 - (faceOne1.w +(cy - faceOne1.w)* weight_eye) * 2.0);\n   gl_FragColor = texture2D(inputImageTexture, newCoord3);}\n           face_width = distance(vec2(faceOne1.z,faceOne1.w),vec2(faceOne1.x,faceOne1.y)) * 2.0;\n           resize = vec2(face_width*1.33,face_width*1.0)*2.5*stickerScale; \n           lowp vec2 mei_center = vec2(faceOne1.z+faceOne1.x,faceOne1.w+faceOne1.y)*0.5;\n           distans_eye =distance(vec2(faceOne1.x, faceOne1.y),vec2(faceOne1.z, faceOne1.w));\n           signx = 1.0*(faceOne1.y - faceOne1.w)/(distans_eye);\n           cosignx = 1.0*(faceOne1.x - faceOne1.z)/distans_eye;\n           target = vec2(faceOne2.x, faceOne2.y);\n           rot1 = vec2(cosignx,1.0*signx);\n           rot2 = vec2(-1.0*signx,cosignx);\n           lowp mat2 rotm1 = mat2(rot1,rot2);\n           coord = vec2(0.5,0.5) * rotm1;\n           dis = coord - vec2(0.5,0.5);\n           if(cx<=(target.x+resize.x*0.5*1.42) && cx>(target.x-resize.x*1.42) && \n               cy<=(target.y+resize.y*0.5*1.42) && cy>(target.y-resize.y*0.5*1.42) ) \n           { \n               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n                       (cy-target.y+resize.y*0.5)/resize.y); \n               coordUse = coordUse * rotm1;\n               coordUse = coordUse - dis;\n               coordUse = vec2(coordUse.x + step(1.0,isFront)*(1.0 - coordUse.x - coordUse.x),coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));\n               pickSample = texture2D(inputImageTexture2, coordUse); \n               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n           } \n           resize = vec2(face_width*1.33,face_width*1.0)*1.5*stickerScale; \n           target = vec2(faceOne3.x, faceOne3.y);\n           if(cx<=(target.x+resize.x*0.5*1.42) && cx>(target.x-resize.x*1.42) && \n               cy<=(target.y+resize.y*0.5*1.42) && cy>(target.y-resize.y*0.5*1.42) ) \n           { \n               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n                       (cy-target.y+resize.y*0.5)/resize.y); \n               coordUse = coordUse * rotm1;\n               coordUse = coordUse - dis;\n               coordUse = vec2(coordUse.x + step(1.0,isFront)*(1.0 - coordUse.x - coordUse.x),coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));\n               pickSample = texture2D(inputImageTexture3, coordUse); \n               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n           } \n}}\n");
    }

    /**
     * Drives the stickerScale uniform, not an alpha: 2.0 doubles both sticker boxes.
     */
    @Override
    public void setAlpha(float alpha) {
        this.stickerScale = alpha;
        setFloat(stickerScaleLocation, alpha);
    }

    /**
     * isBackRotate270 is 1 only when reversed is true and smoothing is false, otherwise −1. It
     * reads the stored smoothing, so setReversed must be called again after setSmoothing changes
     * for the flag to follow.
     */
    @Override
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        float isBackRotate270 = (reversed && !smoothing) ? 1F : -1F;
        setFloat(isBackRotate270Location, isBackRotate270);
    }

    /**
     * Keeps the caller's arrays themselves and uploads them to a vec4 and two vec2 uniforms.
     */
    @Override
    public void setThreeVectors(float[] faceOne1, float[] faceOne2, float[] faceOne3) {
        this.faceOne1 = faceOne1;
        this.faceOne2 = faceOne2;
        this.faceOne3 = faceOne3;
        setFloatVec4(faceOne1Location, faceOne1);
        setFloatVec2(faceOne2Location, faceOne2);
        setFloatVec2(faceOne3Location,faceOne3);
    }

    /**
     * Sets the eyeScale exponent in the eye warp: 0 gives weight 1, so samples are not moved, and
     * larger values pull samples nearer the eye centre.
     */
    @Override
    public void setBlend(float blend) {
        this.blend = blend;
        setFloat(eyeScaleLocation, this.blend);
    }

    /**
     * isFront is 1 when smoothing is true and −1 otherwise; the shader only tests whether it is at
     * least 1.
     */
    @Override
    public void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
        float isFront = smoothing ? 1F : -1F;
        setFloat(isFrontLocation, isFront);
    }

    @Override
    public void onInit() {
        // Locations are looked up after super.onInit, so this program's uniforms are found before
        // the replayed setter calls push the stored values.
        super.onInit();
        isFrontLocation = GLES20.glGetUniformLocation(getProgram(), "isFront");
        stickerScaleLocation = GLES20.glGetUniformLocation(getProgram(), "stickerScale");
        eyeScaleLocation = GLES20.glGetUniformLocation(getProgram(), "eyeScale");
        isBackRotate270Location = GLES20.glGetUniformLocation(getProgram(), "isBackRotate270");
        faceOne1Location = GLES20.glGetUniformLocation(getProgram(), "faceOne1");
        faceOne2Location = GLES20.glGetUniformLocation(getProgram(), "faceOne2");
        faceOne3Location = GLES20.glGetUniformLocation(getProgram(), "faceOne3");
        setSmoothing(smoothing);
        setReversed(reversed);
        setThreeVectors(faceOne1, faceOne2, faceOne3);
        setAlpha(stickerScale);
        setBlend(blend);
    }
}
