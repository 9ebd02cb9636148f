// Stand-in for the maker's colour resource item: a WBRes holding one colour value.
package org.aurona.lib.resource;

public class WBColorRes extends WBRes {
    protected int colorValue;

    /** Takes the colour from a colour resource id of the context set before. */
    public void setColorID(int colorId) {
        if (context != null) colorValue = context.getResources().getColor(colorId);
    }

    public void setColorValue(int colorValue) { this.colorValue = colorValue; }
    public int getColorValue() { return colorValue; }
}
