// Stand-in for the maker's text library: the fonts that the text tools offer, from the app's assets.
package org.aurona.instatextview.font.res;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceCreator {
    /** Asset paths of the fonts, in the order the text tools list them. */
    private static final String[] FONTS = {"fonts/DejaVuSerif-Bold.ttf", "fonts/DejaVuSansMono.ttf"};

    /** One font of the list. */
    public static class FontRes {
        private final String path;

        FontRes(String path) {
            this.path = path;
        }

        /** The font, or null when it can't be read. */
        public Typeface getTypeface(Context context) {
            try {
                return Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    public TypefaceCreator(Context context) {
    }

    public int getCount() {
        return FONTS.length;
    }

    public FontRes getItem(int index) {
        return new FontRes(FONTS[index]);
    }
}
