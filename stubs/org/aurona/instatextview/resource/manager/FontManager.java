// Stand-in for the maker's text library font list: the fonts of the text tools, as items that make their typeface.
package org.aurona.instatextview.resource.manager;

import android.content.Context;
import android.graphics.Typeface;

import org.aurona.instatextview.font.res.TypefaceCreator;

public class FontManager {
    /** One font of the list. */
    public static class FontRes {
        private final TypefaceCreator.FontRes font;

        FontRes(TypefaceCreator.FontRes font) {
            this.font = font;
        }

        /** The font, or null when it can't be read. */
        public Typeface getFontTypeface(Context context) {
            return font.getTypeface(context);
        }
    }

    private final TypefaceCreator fonts;

    public FontManager(Context context) {
        fonts = new TypefaceCreator(context);
    }

    public int getCount() {
        return fonts.getCount();
    }

    public FontRes getRes(int index) {
        return new FontRes(fonts.getItem(index));
    }
}
