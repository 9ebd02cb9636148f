/*
 * Turns face landmark coordinates into two quads of vertex data. Landmarks are interleaved x,y
 * pairs, so point n sits at indices 2n and 2n+1. buildFacePointMatrix builds eight corner points
 * from offsets along two directions taken between landmark pairs, maps them with normalize into
 * the range -1 to 1 with y flipped, and fills z and w, so each row of vertices holds four x,y,z,w
 * points.
 */
package org.syneno.libfacestickercamera.image;

import android.graphics.PointF;

public class FaceMeshMath {
    /**
     * Maps 0..1 onto -1..1: 0 gives -1, 0.25 gives -0.5, 0.5 gives 0, 1 gives 1.
     */
    public static float normalize(float value)
    {
        return (value - 0.5F) / 0.5F;
    }

    /**
     * landmarks needs at least 144 values (points up to 71), vertices at least two rows of 16
     * floats, and faceCount at least 2, since eight corners are stored in an array of faceCount*4.
     */
    public static void buildFacePointMatrix(float[] extraPoints1, float[] extraPoints2, float[][] vertices, int width, int height, int faceCount, float offsetX, float offsetY, float[] landmarks)
    {
        PointF landmark44 = new PointF(landmarks[88], landmarks[89]);
        PointF landmark64 = new PointF(landmarks[128], landmarks[129]);
        PointF landmark71 = new PointF(landmarks[142], landmarks[143]);
        PointF landmark16 = new PointF(landmarks[32], landmarks[33]);
        PointF landmark46 = new PointF(landmarks[92], landmarks[93]);
        PointF landmark43 = new PointF(landmarks[86], landmarks[87]);
        // Corners 0-3 surround point 43 and corners 4-7 surround point 46. Each adds a multiple of
        // the vector from point 16 to 44 and of the vector from 71 to 64, and opposite signs on
        // the second vector give the two sides of a quad. Example: point 43 at (0.5, 0.5), 44-16 =
        // (0, 0.1) and 64-71 = (0.1, 0) give corner 0 = (0.62, 0.54) and corner 1 = (0.38, 0.54).
        PointF[] corners = new PointF[faceCount * 4];
        corners[0] = new PointF(
                landmark43.x + (landmark44.x - landmark16.x) * 0.4F + (landmark64.x - landmark71.x) * 1.2F,
                landmark43.y + (landmark44.y - landmark16.y) * 0.4F + (landmark64.y - landmark71.y) * 1.2F);
        corners[1] = new PointF(
                landmark43.x + (landmark44.x - landmark16.x) * 0.4F + (landmark64.x - landmark71.x) * -1.2F,
                landmark43.y + (landmark44.y - landmark16.y) * 0.4F + (landmark64.y - landmark71.y) * -1.2F);
        corners[2] = new PointF(
                landmark43.x + (landmark44.x - landmark16.x) * 1.3F + (landmark64.x - landmark71.x) * 1.2F,
                landmark43.y + (landmark44.y - landmark16.y) * 1.3F + (landmark64.y - landmark71.y) * 1.2F);
        corners[3] = new PointF(
                landmark43.x + (landmark44.x - landmark16.x) * 1.3F + (landmark64.x - landmark71.x) * -1.2F,
                landmark43.y + (landmark44.y - landmark16.y) * 1.3F + (landmark64.y - landmark71.y) * -1.2F);
        corners[4] = new PointF(
                landmark46.x + (landmark44.x - landmark16.x) * -0.3F + (landmark64.x - landmark71.x) * 0.5F,
                landmark46.y + (landmark44.y - landmark16.y) * -0.3F + (landmark64.y - landmark71.y) * 0.5F);
        corners[5] = new PointF(
                landmark46.x + (landmark44.x - landmark16.x) * -0.3F + (landmark64.x - landmark71.x) * -0.5F,
                landmark46.y + (landmark44.y - landmark16.y) * -0.3F + (landmark64.y - landmark71.y) * -0.5F);
        corners[6] = new PointF(
                landmark46.x + (landmark44.x - landmark16.x) * 0.3F + (landmark64.x - landmark71.x) * 0.5F,
                landmark46.y + (landmark44.y - landmark16.y) * 0.3F + (landmark64.y - landmark71.y) * 0.5F);
        corners[7] = new PointF(
                landmark46.x + (landmark44.x - landmark16.x) * 0.3F + (landmark64.x - landmark71.x) * -0.5F,
                landmark46.y + (landmark44.y - landmark16.y) * 0.3F + (landmark64.y - landmark71.y) * -0.5F);
        // Vertex k of a quad starts at index 4k, so x and y land at 0, 4, 8, 12 and 1, 5, 9, 13. y
        // is negated so a larger input y gives a lower output; corner (0.62, 0.54) becomes x 0.24,
        // y -0.08.
        vertices[0][0] = normalize(corners[0].x);
        vertices[0][1] = (-normalize(corners[0].y));
        vertices[0][4] = normalize(corners[1].x);
        vertices[0][5] = (-normalize(corners[1].y));
        vertices[0][8] = normalize(corners[2].x);
        vertices[0][9] = (-normalize(corners[2].y));
        vertices[0][12] = normalize(corners[3].x);
        vertices[0][13] = (-normalize(corners[3].y));
        vertices[1][0] = normalize(corners[4].x);
        vertices[1][1] = (-normalize(corners[4].y));
        vertices[1][4] = normalize(corners[5].x);
        vertices[1][5] = (-normalize(corners[5].y));
        vertices[1][8] = normalize(corners[6].x);
        vertices[1][9] = (-normalize(corners[6].y));
        vertices[1][12] = normalize(corners[7].x);
        vertices[1][13] = (-normalize(corners[7].y));
        // Each vertex takes x, y, z, w; z is set to 0 and w to 1
        for (int face = 0; face < faceCount; face++)
        {
            // Only the z and w slots are written, so the x,y set above for rows 0 and 1 stay, and
            // later rows keep whatever x,y they already held.
            for (int i = 0; i < 16; i++)
            {
                if ((i == 3) || (i == 7) || (i == 11) || (i == 15)) {
                    vertices[face][i] = 1.0F;
                } else if ((i == 2) || (i == 6) || (i == 10) || (i == 14)) {
                    vertices[face][i] = 0.0F;
                }
            }
        }
    }
}
