/*
 * A relative layout whose only constructor passes a null context.
 */
package org.syneno.libfacestickercamera.widget.stickerbar2;

import android.widget.RelativeLayout;

public class StickerBarTheme2View extends RelativeLayout {

    protected StickerBarTheme2View() {
        super(null);
    }
}
