package org.syneno.bcollage.resource.template;

import android.content.Context;

/** The template list as the app's collage panels take it. */
public class CollageTemplateManager extends org.syneno.bcollage.res.manager.CollageTemplateManager {
    public CollageTemplateManager(Context context, int imageCount) {
        super(context, imageCount);
    }
}
