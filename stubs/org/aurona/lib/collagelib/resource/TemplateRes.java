// Stand-in for the maker's collage template item: a named layout of photo cells, each a rectangle in fractions of the collage.
package org.aurona.lib.collagelib.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.io.FileLocation;
import org.aurona.lib.resource.WBImageRes;

public class TemplateRes extends WBImageRes {
    private final List<RectF> cells = new ArrayList<RectF>();
    private FileLocation iconFileLocation = FileLocation.ASSERT;

    /** Adds a cell; left, top, right and bottom are fractions (0 to 1) of the collage's size. */
    public void addCell(RectF cell) { cells.add(cell); }
    public List<RectF> getCells() { return cells; }
    public int getImageCount() { return cells.size(); }

    public void setIconFileLocation(FileLocation location) { this.iconFileLocation = location; }
    public FileLocation getIconFileLocation() { return iconFileLocation; }

    /** The icon file if one is named, otherwise a drawing of the layout: grey cells on white. */
    @Override
    public Bitmap getIconBitmap() {
        Bitmap icon = iconFileName == null ? null : super.getIconBitmap();
        if (icon != null) return icon;
        int size = 96, gap = 4;
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(120, 120, 120));
        for (RectF c : cells) {
            canvas.drawRect(c.left * size + gap, c.top * size + gap, c.right * size - gap, c.bottom * size - gap, paint);
        }
        return bmp;
    }
}
