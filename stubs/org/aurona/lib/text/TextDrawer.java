// Stand-in for the maker's text library: one piece of text with its typeface, style and size, drawn
// into a bitmap for a text sticker.
package org.aurona.lib.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextDrawer {
    /** Text colours of the styles, by style index. */
    private static final int[] STYLE_COLORS = {Color.WHITE, Color.BLACK, Color.YELLOW, Color.RED};
    private final float density;
    private String text;
    private Typeface typeface = Typeface.DEFAULT;
    private int styleIndex;
    private float textSize = 33;

    public TextDrawer(Context context, String text) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.text = text;
    }

    public String getTextString() {
        return text;
    }

    public void setTextString(String text) {
        this.text = text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    /** Size in dp. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /** The text, one bitmap line, with a dark outline so that it reads on any picture. */
    public Bitmap createBitmap() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize * density);
        String s = text == null || text.length() == 0 ? " " : text;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float pad = 4 * density;
        int w = (int) Math.ceil(paint.measureText(s) + 2 * pad);
        int h = (int) Math.ceil(fm.descent - fm.ascent + 2 * pad);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(styleIndex % STYLE_COLORS.length == 1 ? Color.WHITE : Color.BLACK);
        canvas.drawText(s, pad, pad - fm.ascent, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(STYLE_COLORS[styleIndex % STYLE_COLORS.length]);
        canvas.drawText(s, pad, pad - fm.ascent, paint);
        return bitmap;
    }
}
