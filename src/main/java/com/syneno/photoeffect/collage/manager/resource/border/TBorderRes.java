/*
 * Border resource type that declares nested enums for the border kind and the line drawing mode.
 */
package com.syneno.photoeffect.collage.manager.resource.border;

public class TBorderRes
        extends BorderImageRes
{
    public static enum BorderType
    {
        IMAGE,  NINE;
    }

    public static enum LineDrawMode
    {
        SCALE,  TILE;
    }
}
