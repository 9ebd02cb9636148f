package org.syneno.libcolorphoto.colorgallery;

/**
 * The colours offered by the paint colour bar: the three recently picked colours first, then a
 * fixed palette. refresh() rebuilds the list after customColors changes.
 */
public class ColorGalleryData {
    public static int[] customColors = {0xFFFFFFF5, 0xFFFFFFF5, 0xFFFFFFF5};

    private static final int[] PALETTE = {
            0xFFFF0000, 0xFFFF7F00, 0xFFFFFF00, 0xFF7FFF00, 0xFF00FF00, 0xFF00FF7F,
            0xFF00FFFF, 0xFF007FFF, 0xFF0000FF, 0xFF7F00FF, 0xFFFF00FF, 0xFFFF007F,
            0xFF8B4513, 0xFFFFC0CB, 0xFF808080, 0xFF000000};

    private static int[] colors = build();

    private static int[] build() {
        int[] all = new int[customColors.length + PALETTE.length];
        System.arraycopy(customColors, 0, all, 0, customColors.length);
        System.arraycopy(PALETTE, 0, all, customColors.length, PALETTE.length);
        return all;
    }

    public static void refresh() {
        colors = build();
    }

    public static int getCount() {
        return colors.length;
    }

    /** The colour at index, clamped into the list. */
    public static int getColor(int index) {
        if (index < 0) {
            index = 0;
        }
        if (index >= colors.length) {
            index = colors.length - 1;
        }
        return colors[index];
    }
}
