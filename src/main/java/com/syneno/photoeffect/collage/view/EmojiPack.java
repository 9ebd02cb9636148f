/*
 * A fixed table of code points, each handed out as a String by its index.
 */
package com.syneno.photoeffect.collage.view;

import android.content.Context;

/** The emoji offered in the text bar's emoji grid, as text. */
public class EmojiPack {
    private static final int[] CODE_POINTS = {0x1F600, 0x1F602, 0x1F60D, 0x1F618, 0x1F60E, 0x1F622, 0x1F621, 0x1F44D,
            0x1F44F, 0x1F64F, 0x2764, 0x1F31F, 0x1F389, 0x1F381, 0x1F436, 0x1F431, 0x1F33A, 0x1F34E};

    public EmojiPack(Context context) {
    }

    public int getCount() {
        return CODE_POINTS.length;
    }

    public String getEmoji(int index) {
        // Character.toChars yields a surrogate pair for code points above U+FFFF, so those entries
        // are two chars long; an index outside the table throws.
        return new String(Character.toChars(CODE_POINTS[index]));
    }
}
