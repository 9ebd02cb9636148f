// Stand-in for the maker's CPU blur filter: a box blur run three times (close to a Gaussian) on the pixels.
package org.aurona.lib.filter.cpu.normal;

import android.graphics.Bitmap;

public class FastBlurFilter {
    /**
     * Blurs src with the given radius. With canReuseInBitmap a mutable src is changed in place,
     * otherwise a copy is blurred. Returns null for a missing or recycled source.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        if (src == null || src.isRecycled()) return null;
        Bitmap bmp = (canReuseInBitmap && src.isMutable()) ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) return bmp;
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(px, tmp, w, h, radius, true);
            boxBlur(tmp, px, w, h, radius, false);
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
        return bmp;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int len = horizontal ? w : h, lines = horizontal ? h : w;
        for (int line = 0; line < lines; line++) {
            long a = 0, rr = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                int k = Math.min(len - 1, Math.max(0, i));
                int c = in[idx(horizontal, line, k, w)];
                a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; count++;
            }
            for (int i = 0; i < len; i++) {
                out[idx(horizontal, line, i, w)] = (int) ((a / count) << 24 | (rr / count) << 16 | (g / count) << 8 | (b / count));
                int outK = Math.max(0, i - r), inK = Math.min(len - 1, i + r + 1);
                int co = in[idx(horizontal, line, outK, w)], ci = in[idx(horizontal, line, inK, w)];
                a += (ci >>> 24) - (co >>> 24);
                rr += ((ci >> 16) & 0xff) - ((co >> 16) & 0xff);
                g += ((ci >> 8) & 0xff) - ((co >> 8) & 0xff);
                b += (ci & 0xff) - (co & 0xff);
            }
        }
    }

    private static int idx(boolean horizontal, int line, int k, int w) {
        return horizontal ? line * w + k : k * w + line;
    }
}
