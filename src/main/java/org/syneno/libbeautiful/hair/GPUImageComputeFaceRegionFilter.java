/*
 * Feeds six arrays of facial landmark coordinates into a single-input filter's caller-supplied
 * fragment shader as vec2 array uniforms: left eye, right eye, mouth, inside mouth, face contour
 * and forehead. Each public setter stores its array and then queues an upload through runOnDraw.
 * onInit looks up the six locations and queues uploads of whatever arrays are stored. The queued
 * Runnables read the fields when they run, not when they are queued, so the array held in the
 * field at that moment is the one sent. Setting the forehead points also logs every stored
 * coordinate.
 */
package org.syneno.libbeautiful.hair;

import android.opengl.GLES20;
import android.util.Log;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageComputeFaceRegionFilter extends GPUImageFilter {
    private float[] mFaceContourPoints;
    private int mFaceContourPointsLocation;
    private float[] mForeheadPoints;
    private int mForeheadPointsLocation;
    private float[] mInsideMouthPoints;
    private int mInsideMouthPointsLocation;
    private float[] mLeftEyePoints;
    private int mLeftEyePointsLocation;
    private float[] mMouthPoints;
    private int mMouthPointsLocation;
    private float[] mRightEyePoints;
    private int mRightEyePointsLocation;

    public GPUImageComputeFaceRegionFilter(String fragment) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragment);
    }

    /**
     * Writes each float of all six arrays to the debug log under the tag ContentValues, in the
     * order left eye, right eye, mouth, inside mouth, contour, forehead. It reads the length of
     * every array, so all six must be set before it runs.
     */
    private void logPoints() {
        for (int i = 0; i < this.mLeftEyePoints.length; i++) {
            Log.d("ContentValues", "instance mLeftEyePoints: " + i + " :" + this.mLeftEyePoints[i]);
        }
        for (int i = 0; i < this.mRightEyePoints.length; i++) {
            Log.d("ContentValues", "instance mRightEyePoints: " + i + " :" + this.mRightEyePoints[i]);
        }
        for (int i = 0; i < this.mMouthPoints.length; i++) {
            Log.d("ContentValues", "instance mMouthPoints: " + i + " :" + this.mMouthPoints[i]);
        }
        for (int i = 0; i < this.mInsideMouthPoints.length; i++) {
            Log.d("ContentValues", "instance mInsideMouthPoints: " + i + " :" + this.mInsideMouthPoints[i]);
        }
        for (int i = 0; i < this.mFaceContourPoints.length; i++) {
            Log.d("ContentValues", "instance mFaceContourPoints: " + i + " :" + this.mFaceContourPoints[i]);
        }
        for (int i = 0; i < this.mForeheadPoints.length; i++) {
            Log.d("ContentValues", "instance mForeheadPoints: " + i + " :" + this.mForeheadPoints[i]);
        }
    }

    /**
     * Each private uploader follows the same pattern. The count passed to glUniform2fv is the
     * number of vec2 pairs, so an array of 34 floats fills 17 elements. An odd trailing float is
     * dropped by the integer division, since 35 / 2 is also 17. The Runnable reads the field at
     * run time, so a later setter call made before the draw sends the newer array.
     */
    private void setFaceContourPointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(GPUImageComputeFaceRegionFilter.this.mFaceContourPointsLocation, GPUImageComputeFaceRegionFilter.this.mFaceContourPoints.length / 2, GPUImageComputeFaceRegionFilter.this.mFaceContourPoints, 0);
            }
        });
    }

    /**
     * Works like the contour uploader, but targets the uniform that onInit looks up under the name
     * faceForeheadPoints.
     */
    private void setFaceForeheadPointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(GPUImageComputeFaceRegionFilter.this.mForeheadPointsLocation, GPUImageComputeFaceRegionFilter.this.mForeheadPoints.length / 2, GPUImageComputeFaceRegionFilter.this.mForeheadPoints, 0);
            }
        });
    }

    private void setInsideMouthPointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(GPUImageComputeFaceRegionFilter.this.mInsideMouthPointsLocation, GPUImageComputeFaceRegionFilter.this.mInsideMouthPoints.length / 2, GPUImageComputeFaceRegionFilter.this.mInsideMouthPoints, 0);
            }
        });
    }

    private void setLeftEyePointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(GPUImageComputeFaceRegionFilter.this.mLeftEyePointsLocation, GPUImageComputeFaceRegionFilter.this.mLeftEyePoints.length / 2, GPUImageComputeFaceRegionFilter.this.mLeftEyePoints, 0);
            }
        });
    }

    private void setMouthPointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(GPUImageComputeFaceRegionFilter.this.mMouthPointsLocation, GPUImageComputeFaceRegionFilter.this.mMouthPoints.length / 2, GPUImageComputeFaceRegionFilter.this.mMouthPoints, 0);
            }
        });
    }

    private void setRightEyePointsLocation() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform2fv(GPUImageComputeFaceRegionFilter.this.mRightEyePointsLocation, GPUImageComputeFaceRegionFilter.this.mRightEyePoints.length / 2, GPUImageComputeFaceRegionFilter.this.mRightEyePoints, 0);
            }
        });
    }

    /**
     * The locations are looked up first, so the queued uploads target this program. The six
     * uploads are queued even if no arrays have been stored yet. Each array must be set before its
     * queued Runnable runs, because the Runnable reads the array's length.
     */
    public void onInit() {
        super.onInit();
        this.mLeftEyePointsLocation = GLES20.glGetUniformLocation(getProgram(), "leftEyePoints");
        this.mRightEyePointsLocation = GLES20.glGetUniformLocation(getProgram(), "rightEyePoints");
        this.mMouthPointsLocation = GLES20.glGetUniformLocation(getProgram(), "mouthPoints");
        this.mInsideMouthPointsLocation = GLES20.glGetUniformLocation(getProgram(), "insideMouthPoints");
        this.mFaceContourPointsLocation = GLES20.glGetUniformLocation(getProgram(), "faceContourPoints");
        this.mForeheadPointsLocation = GLES20.glGetUniformLocation(getProgram(), "faceForeheadPoints");
        setLeftEyePointsLocation();
        setRightEyePointsLocation();
        setMouthPointsLocation();
        setInsideMouthPointsLocation();
        setFaceContourPointsLocation();
        setFaceForeheadPointsLocation();
    }

    /**
     * This setter only stores the array and queues an upload. It does not log, unlike the forehead
     * setter.
     */
    public void setFaceContourPointsLocation(float[] points) {
        this.mFaceContourPoints = points;
        setFaceContourPointsLocation();
    }

    /**
     * logPoints runs after the upload is queued and reads all six arrays. This setter must
     * therefore be called last, once the other five arrays are in place.
     */
    public void setFaceForeheadPoints(float[] points) {
        this.mForeheadPoints = points;
        setFaceForeheadPointsLocation();
        logPoints();
    }

    public void setInsideMouthPointsLocation(float[] points) {
        this.mInsideMouthPoints = points;
        setInsideMouthPointsLocation();
    }

    public void setLeftEyePointsLocation(float[] points) {
        this.mLeftEyePoints = points;
        setLeftEyePointsLocation();
    }

    public void setMouthPointsLocation(float[] points) {
        this.mMouthPoints = points;
        setMouthPointsLocation();
    }

    public void setRightEyePointsLocation(float[] points) {
        this.mRightEyePoints = points;
        setRightEyePointsLocation();
    }
}
