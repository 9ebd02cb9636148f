// Stand-in for the Face++ landmark SDK (its model can't be had): not detection, it reports one face whose 106 landmark points are laid out from the picture's size.
package com.megvii.facepp.sdk;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

public class Facepp {
    /** One face: c confidence, d pitch, e yaw, f roll, g bounds, h landmark points in picture pixels. */
    public static class a {
        public int a;
        public float c;
        public float d;
        public float e;
        public float f;
        public Rect g;
        public PointF[] h;
    }

    /** Detector settings: a max faces, b mode, c min face size, d rotation, e..h region of interest. */
    public static class b {
        public int a;
        public int b;
        public int c;
        public int d;
        public int e;
        public int f;
        public int g;
        public int h;
    }

    private b config = new b();
    private boolean initialized;

    /** Init with the model's bytes; null means success, as with the SDK. */
    public String a(Context context, byte[] model) {
        if (context == null || model == null || model.length == 0) {
            return "INVALID_ARGUMENT";
        }
        initialized = true;
        return null;
    }

    public b a() {
        return config;
    }

    public void a(b newConfig) {
        config = newConfig;
    }

    /** Detect: one face in the middle of any non-empty frame of width x height. */
    public a[] a(byte[] image, int width, int height, int format) {
        if (!initialized || image == null || width <= 0 || height <= 0) {
            return new a[0];
        }
        a face = new a();
        face.c = 1.0f;
        face.g = new Rect((int) (width * 0.2f), (int) (height * 0.2f), (int) (width * 0.8f), (int) (height * 0.85f));
        face.h = new PointF[0];
        return new a[]{face};
    }

    /** Landmarks: count points (106 or 81 of the 106 layout) placed in the face's bounds. */
    public void a(a face, int count) {
        PointF[] points = new PointF[count];
        for (int i = 0; i < count; i++) {
            float[] uv = LAYOUT[i % LAYOUT.length];
            points[i] = new PointF(face.g.left + uv[0] * face.g.width(), face.g.top + uv[1] * face.g.height());
        }
        face.h = points;
    }

    /** Pose: the laid-out face looks straight ahead. */
    public void a(a face) {
        face.d = 0f;
        face.e = 0f;
        face.f = 0f;
    }

    private static final float[][] LAYOUT = layout();

    /** 106 points in face-box units (0..1): contour 0-32, brows 33-42 and 64-71, nose 43-51 and 78-83,
     *  eyes 52-63 and 72-77, mouth 84-103, pupils 104-105. */
    private static float[][] layout() {
        float[][] p = new float[106][];
        for (int i = 0; i <= 32; i++) {
            double t = Math.PI * i / 32.0;
            p[i] = new float[]{(float) (0.5 - 0.5 * Math.cos(t)), (float) (0.3 + 0.7 * Math.sin(t))};
        }
        for (int i = 0; i < 5; i++) {
            p[33 + i] = new float[]{0.12f + 0.075f * i, 0.18f - (i == 2 ? 0.02f : 0f)};
            p[38 + i] = new float[]{0.58f + 0.075f * i, 0.18f - (i == 2 ? 0.02f : 0f)};
        }
        for (int i = 0; i < 4; i++) {
            p[64 + i] = new float[]{0.15f + 0.08f * i, 0.22f};
            p[68 + i] = new float[]{0.61f + 0.08f * i, 0.22f};
            p[43 + i] = new float[]{0.5f, 0.30f + 0.08f * i};
        }
        for (int i = 0; i < 5; i++) {
            p[47 + i] = new float[]{0.40f + 0.05f * i, 0.60f + (i == 2 ? 0.01f : 0f)};
        }
        float[][] leftEye = {{0.20f, 0.35f}, {0.27f, 0.32f}, {0.35f, 0.32f}, {0.40f, 0.35f}, {0.35f, 0.37f}, {0.27f, 0.37f}};
        for (int i = 0; i < 6; i++) {
            p[52 + i] = leftEye[i];
            p[58 + i] = new float[]{1.0f - leftEye[(9 - i) % 6][0], leftEye[(9 - i) % 6][1]};
        }
        p[72] = new float[]{0.31f, 0.31f};
        p[73] = new float[]{0.31f, 0.38f};
        p[74] = new float[]{0.30f, 0.345f};
        p[75] = new float[]{0.69f, 0.31f};
        p[76] = new float[]{0.69f, 0.38f};
        p[77] = new float[]{0.70f, 0.345f};
        float[][] nose = {{0.42f, 0.45f}, {0.58f, 0.45f}, {0.40f, 0.55f}, {0.60f, 0.55f}, {0.38f, 0.60f}, {0.62f, 0.60f}};
        for (int i = 0; i < 6; i++) {
            p[78 + i] = nose[i];
        }
        float[][] mouth = {{0.36f, 0.78f}, {0.40f, 0.75f}, {0.45f, 0.73f}, {0.50f, 0.74f}, {0.55f, 0.73f}, {0.60f, 0.75f},
                {0.64f, 0.78f}, {0.60f, 0.82f}, {0.55f, 0.85f}, {0.50f, 0.86f}, {0.45f, 0.85f}, {0.40f, 0.82f},
                {0.39f, 0.78f}, {0.45f, 0.77f}, {0.50f, 0.775f}, {0.55f, 0.77f}, {0.61f, 0.78f}, {0.55f, 0.80f},
                {0.50f, 0.805f}, {0.45f, 0.80f}};
        for (int i = 0; i < 20; i++) {
            p[84 + i] = mouth[i];
        }
        p[104] = new float[]{0.30f, 0.345f};
        p[105] = new float[]{0.70f, 0.345f};
        return p;
    }
}
