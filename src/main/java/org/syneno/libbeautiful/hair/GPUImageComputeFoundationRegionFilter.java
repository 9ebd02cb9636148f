/*
 * Feeds eight arrays of 2D points into vec2 array uniforms of a fragment shader that the caller
 * supplies. It pairs that shader with a fixed vertex shader. Each array has a public setter that
 * stores it in a field and then calls a private no-argument overload of the same name, which hands
 * a GL upload to runOnDraw. onInit looks up all eight uniform handles by name and then requests an
 * upload of every array, so all eight arrays must be set before those uploads run.
 */
package org.syneno.libbeautiful.hair;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageComputeFoundationRegionFilter extends GPUImageFilter {

    /**
     * Each float array holds x,y pairs in order, and its matching int holds the handle found in
     * onInit. The Runnables read both fields when they run, not when they are created, so a later
     * setter call or onInit changes what a pending upload sends.
     */
    private float[] mLeftEyePoints;
    private int mLeftEyePointsLocation;

    private float[] mRightEyePoints;
    private int mRightEyePointsLocation;

    private float[] mMouthPoints;
    private int mMouthPointsLocation;

    private float[] mFaceContourPoints;
    private int mFaceContourPointsLocation;

    private float[] mShrunkenLeftEyePoints;
    private int mShrunkenLeftEyePointsLocation;

    private float[] mShrunkenRightEyePoints;
    private int mShrunkenRightEyePointsLocation;

    private float[] mShrunkenMouthPoints;
    private int mShrunkenMouthPointsLocation;

    private float[] mExtensiveFaceContourPoints;
    private int mExtensiveFaceContourPointsLocation;

    /**
     * Only transforms the position by transformMatrix and passes textureCoordinate through
     * unchanged, so any per-pixel work lies in the fragment shader passed to the constructor.
     */
    private static final String VERTEX_SHADER = "" +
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

    public GPUImageComputeFoundationRegionFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }


    /**
     * Dereferences mLeftEyePoints inside the Runnable, so a null array throws NullPointerException
     * when the upload runs rather than at this call; the other seven private overloads follow the
     * same pattern.
     */
    private void setLeftEyePointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                // The count is pairs, not floats: 10 floats give 5 vec2 values, and an odd length
                // leaves the trailing float out of the count.
                GLES20.glUniform2fv(mLeftEyePointsLocation, mLeftEyePoints.length / 2, mLeftEyePoints, 0);
            }
        });
    }

    private void setRightEyePointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(mRightEyePointsLocation, mRightEyePoints.length / 2, mRightEyePoints, 0);
            }
        });
    }

    private void setMouthPointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(mMouthPointsLocation, mMouthPoints.length / 2, mMouthPoints, 0);
            }
        });
    }

    private void setFaceContourPointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(mFaceContourPointsLocation, mFaceContourPoints.length / 2, mFaceContourPoints, 0);
            }
        });
    }

    private void setShrunkenLeftEyePointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(mShrunkenLeftEyePointsLocation, mShrunkenLeftEyePoints.length / 2, mShrunkenLeftEyePoints, 0);
            }
        });
    }

    private void setShrunkenRightEyePointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(mShrunkenRightEyePointsLocation, mShrunkenRightEyePoints.length / 2, mShrunkenRightEyePoints, 0);
            }
        });
    }

    private void setShrunkenMouthPointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(mShrunkenMouthPointsLocation, mShrunkenMouthPoints.length / 2, mShrunkenMouthPoints, 0);
            }
        });
    }

    private void setExtensiveFaceContourPointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(mExtensiveFaceContourPointsLocation, mExtensiveFaceContourPoints.length / 2, mExtensiveFaceContourPoints, 0);
            }
        });
    }

    @Override
    public void onInit() {
        super.onInit();
        // glGetUniformLocation returns -1 for a name the fragment shader does not declare or use,
        // and GL ignores uploads to -1, so a shader may leave out any of these arrays, though the
        // Java array must still be non-null.
        mLeftEyePointsLocation = GLES20.glGetUniformLocation(getProgram(), "leftEyePoints");
        mRightEyePointsLocation = GLES20.glGetUniformLocation(getProgram(), "rightEyePoints");
        mMouthPointsLocation = GLES20.glGetUniformLocation(getProgram(), "mouthPoints");
        mFaceContourPointsLocation = GLES20.glGetUniformLocation(getProgram(), "faceContourPoints");
        mShrunkenLeftEyePointsLocation = GLES20.glGetUniformLocation(getProgram(), "shrunkenLeftEyePoints");
        mShrunkenRightEyePointsLocation = GLES20.glGetUniformLocation(getProgram(), "shrunkenRightEyePoints");
        mShrunkenMouthPointsLocation = GLES20.glGetUniformLocation(getProgram(), "shrunkenMouthPoints");
        mExtensiveFaceContourPointsLocation = GLES20.glGetUniformLocation(getProgram(), "extensiveFaceContourPoints");

        // Requests an upload of every stored array once the handles are known, so arrays given to
        // the public setters before this point are sent to the handles just found.
        setLeftEyePointsLocation();
        setRightEyePointsLocation();
        setMouthPointsLocation();
        setFaceContourPointsLocation();
        setShrunkenLeftEyePointsLocation();
        setShrunkenRightEyePointsLocation();
        setShrunkenMouthPointsLocation();
        setExtensiveFaceContourPointsLocation();
    }


    /**
     * Stores the caller's array by reference, not a copy, so edits made to it before the queued
     * upload runs are what gets sent; each public setter below works the same way.
     */
    public void setLeftEyePointsLocation(float[] leftEyePoints) {
        mLeftEyePoints = leftEyePoints;
        setLeftEyePointsLocation();
    }

    public void setRightEyePointsLocation(float[] rightEyePoints) {
        mRightEyePoints = rightEyePoints;
        setRightEyePointsLocation();
    }

    public void setMouthPointsLocation(float[] mouthPoints) {
        mMouthPoints = mouthPoints;
        setMouthPointsLocation();
    }

    public void setFaceContourPointsLocation(float[] faceContourPoints) {
        mFaceContourPoints = faceContourPoints;
        setFaceContourPointsLocation();
    }

    public void setShrunkenLeftEyePointsLocation(float[] shrunkenLeftEyePoints) {
        mShrunkenLeftEyePoints = shrunkenLeftEyePoints;
        setShrunkenLeftEyePointsLocation();
    }

    public void setShrunkenRightEyePointsLocation(float[] shrunkenRightEyePoints) {
        mShrunkenRightEyePoints = shrunkenRightEyePoints;
        setShrunkenRightEyePointsLocation();
    }

    public void setShrunkenMouthPointsLocation(float[] shrunkenMouthPoints) {
        mShrunkenMouthPoints = shrunkenMouthPoints;
        setShrunkenMouthPointsLocation();
    }

    public void setExtensiveFaceContourPointsLocation(float[] extensiveFaceContourPoints) {
        mExtensiveFaceContourPoints = extensiveFaceContourPoints;
        setExtensiveFaceContourPointsLocation();
    }
}
