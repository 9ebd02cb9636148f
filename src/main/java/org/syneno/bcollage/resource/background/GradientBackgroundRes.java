package org.syneno.bcollage.resource.background;

import android.graphics.drawable.GradientDrawable;

import org.aurona.lib.resource.WBRes;

/** A linear colour gradient used as a background; each call builds a new drawable of it. */
public class GradientBackgroundRes extends WBRes {
    private int[] colors = new int[]{0xffffffff, 0xff000000};
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

    public void setColors(int[] colors) { this.colors = colors; }
    public int[] getColors() { return colors; }
    public void setOrientation(GradientDrawable.Orientation orientation) { this.orientation = orientation; }
    public GradientDrawable.Orientation getOrientation() { return orientation; }

    /** The same gradient as getGradientDrawable, typed as a plain drawable. */
    public android.graphics.drawable.Drawable getDrawable() {
        return getGradientDrawable();
    }

    public GradientDrawable getGradientDrawable() {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    /** The list icon: the gradient drawn on a small square. */
    @Override
    public android.graphics.Bitmap getIconBitmap() {
        android.graphics.Bitmap icon = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        GradientDrawable drawable = getGradientDrawable();
        drawable.setBounds(0, 0, 64, 64);
        drawable.draw(new android.graphics.Canvas(icon));
        return icon;
    }
}
