package org.syneno.libfacestickercamera.resource.face;

/**
 * Face-mesh tables and shared face vectors for the camera's stickers. The index tables list the
 * mesh's triangles, three landmark indices (of the 106-point layout) each; the values 300-305,
 * 401-402 and 501-504 stand for points that the camera screen computes around the face instead of
 * landmarks. The mirror tables are read for the rear camera. Each triangle table holds the sticker
 * picture's texture coordinates, one x,y pair per index entry.
 */
public class FacePointConfig {
    /** Faces found in the latest frame. */
    public static int faceCount = 0;

    /** Head mesh: a fan from point 43 to the five computed points around the head. */
    public static int[] primaryIndices = {300, 301, 302, 300, 302, 303, 300, 303, 304, 300, 304, 305};
    public static int[] primaryMirrorIndices = {300, 301, 302, 300, 302, 303, 300, 303, 304, 300, 304, 305};
    public static float[] primaryTriangles = {
            0.5f, 0.5f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.5f, 0.5f, 0.0f, 0.0f, 0.5f, 0.0f,
            0.5f, 0.5f, 0.5f, 0.0f, 1.0f, 0.0f,
            0.5f, 0.5f, 1.0f, 0.0f, 1.0f, 1.0f};

    /** Ear mesh: the two computed ear points with points 43 and 46. */
    public static int[] secondaryIndices = {401, 402, 43, 43, 402, 46};
    public static int[] secondaryMirrorIndices = {401, 402, 43, 43, 402, 46};
    public static float[] secondaryTriangles = {
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f,
            0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};

    /** Mouth mesh: a quad of the four computed points. */
    public static int[] tertiaryIndices = {501, 502, 503, 501, 503, 504};
    public static int[] tertiaryMirrorIndices = {501, 502, 503, 501, 503, 504};
    public static float[] tertiaryTriangles = {
            0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f,
            0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};

    /** One sticker quad per face: four corners of x, y, z, w. */
    public static float[] stickerAnchors = new float[16];

    /** Landmarks of the first face handed to the face-slim filter, x,y each. */
    public static float[] colorPoint = new float[2];
    public static float[] offsetPoint = new float[2];
    public static float[] centerPoint = new float[2];
    public static float[] scalePoint = new float[2];
    public static float[] lightPoint = new float[2];
    public static float[] shadowPoint = new float[2];
    public static float[] highlightPoint = new float[2];
    public static float[] tintPoint = new float[2];
    public static float[] softPoint = new float[2];
    public static float[] gainPoint = new float[2];

    /** The two eye centres of the first face (x1, y1, x2, y2) and the eye filter's other inputs. */
    public static float[] eyeCenterPoints = new float[4];
    public static float[] eyeRadiusParams = new float[4];
    public static float[] eyeScaleParams = new float[4];
    public static float[] eyeOffsetParams = new float[4];
}
