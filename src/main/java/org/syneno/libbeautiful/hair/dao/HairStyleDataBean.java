/*
 * Plain holder with public, mutable fields for one entry: an icon asset path, a hair style asset
 * path, a title string and three floats h, s and v, all set by the constructor.
 */
package org.syneno.libbeautiful.hair.dao;

public class HairStyleDataBean {

    public HairStyleDataBean(String iconAssetsPath, String hairStyleAssetsPath, String textTitle,
                             float h, float s, float v) {
        this.iconAssetsPath = iconAssetsPath;
        this.hairStyleAssetsPath = hairStyleAssetsPath;
        this.textTitle = textTitle;
        this.h = h;
        this.s = s;
        this.v = v;
    }

    public String iconAssetsPath;
    public String hairStyleAssetsPath;
    public String textTitle;
    public float h;
    public float s;
    public float v;
}
