/*
 * Plain holder with public, mutable fields: three floats h, s and v, the ints a, b and c stored as
 * valueA to valueC, and an icon asset path.
 */
package org.syneno.libbeautiful.hair.dao;

public class HairColorDataBean {

    public HairColorDataBean(float h, float s, float v, String iconAssetsPath, int a, int b, int c) {
        this.h = h;
        this.s = s;
        this.v = v;
        this.valueA = a;
        this.valueB = b;
        this.valueC = c;
        this.iconAssetsPath = iconAssetsPath;
    }

    public float h;
    public float s;
    public float v;
    public int valueA;
    public int valueB;
    public int valueC;
    public String iconAssetsPath;
}
