/*
 * Stateless static helpers. Sizes come from the given context's display metrics, and each drawable
 * is created fresh on every call, so a caller can change one without affecting the others.
 */
package com.solvefen.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Sizes, colours and drawables for the update dialog, which is built in code.
 */
public class ViewUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at density
     * 2.75 is 27.5, plus 0.5 gives 28 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Drawable createRoundRectDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** normal when idle, pressed while the finger is down. */
    public static Drawable createStateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry must come before the empty state set. StateListDrawable uses the first
        // entry that matches, and the empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static Drawable getAppIcon(Context context) {
        try {
            // Any failure yields null, so callers must handle a missing icon.
            return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Accepts only strings that Color.parseColor understands, such as "#RRGGBB". Null, empty or
     * blank strings are rejected before any parsing.
     */
    public static boolean isColorValid(String color) {
        if (color == null || color.trim().length() == 0) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
