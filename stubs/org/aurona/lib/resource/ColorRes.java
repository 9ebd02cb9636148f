// Stand-in for the maker's background colour item: a colour with a label background.
package org.aurona.lib.resource;

public class ColorRes extends WBColorRes {
    protected int textBgColor;

    public void setColor(int color) { colorValue = color; }
    public int getColor() { return colorValue; }
    public void setColorId(int colorId) { setColorID(colorId); }
    public void setTextBgColor(int textBgColor) { this.textBgColor = textBgColor; }
    public int getTextBgColor() { return textBgColor; }
}
