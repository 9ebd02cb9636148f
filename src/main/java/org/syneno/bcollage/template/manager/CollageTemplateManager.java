package org.syneno.bcollage.template.manager;

import android.content.Context;

import org.aurona.lib.collagelib.resource.CollageTemplateRes;

/**
 * The templates for the collage screens. The single-photo form takes the photo's size; the
 * single-photo templates fit any size, since each cell is cropped to its own shape.
 */
public class CollageTemplateManager extends org.syneno.bcollage.resource.template.CollageTemplateManager {

    public CollageTemplateManager(Context context, int imageCount) {
        super(context, imageCount);
    }

    public CollageTemplateManager(Context context, int imageCount, int imageWidth, int imageHeight) {
        super(context, imageCount);
    }

    @Override
    public CollageTemplateRes getRes(int index) {
        return index >= 0 && index < templates.size() ? templates.get(index) : null;
    }
}
