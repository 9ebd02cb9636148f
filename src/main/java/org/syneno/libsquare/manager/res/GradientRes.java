/*
 * Describes one two-colour gradient with a starting and a current orientation. It builds a new
 * GradientDrawable on each request, and the icon is drawn from one of these. Changing the
 * orientation affects only drawables made afterwards, while the default keeps its constructor
 * value.
 */
package org.syneno.libsquare.manager.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import org.aurona.lib.resource.WBRes;

/**
 * A two-colour gradient background. Its direction is one of eight orientations, 0 to 7, going
 * round from top-bottom in 45 degree steps.
 */
public class GradientRes extends WBRes {
    private static final GradientDrawable.Orientation[] ORIENTATIONS = {
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.TL_BR};

    private int[] colors;
    private int defaultOrientation;
    private int orientation;

    public GradientRes(int[] colors, int defaultOrientation) {
        // The caller's array is stored as it is, so later changes to it show up in new drawables.
        this.colors = colors;
        this.defaultOrientation = defaultOrientation;
        this.orientation = defaultOrientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getDefaultOrientation() {
        return defaultOrientation;
    }

    public GradientDrawable getGradientDrawable() {
        // Masking with 7 maps any int to 0 to 7. For example, 9 & 7 is 1 (TR_BL) and -1 & 7 is 7
        // (TL_BR).
        return new GradientDrawable(ORIENTATIONS[orientation & 7], colors);
    }

    /** The list icon: the gradient on a small square. */
    @Override
    public Bitmap getIconBitmap() {
        Bitmap icon = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        GradientDrawable drawable = getGradientDrawable();
        // The bounds must be set first; a drawable's bounds start empty, so it would draw nothing.
        drawable.setBounds(0, 0, 64, 64);
        drawable.draw(new Canvas(icon));
        return icon;
    }
}
