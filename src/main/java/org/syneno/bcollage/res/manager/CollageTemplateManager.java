package org.syneno.bcollage.res.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aurona.lib.collagelib.resource.CollageTemplateParser;
import org.aurona.lib.collagelib.resource.CollageTemplateRes;
import org.aurona.lib.collagelib.resource.TemplateRes;

/**
 * The collage templates for a number of photos, read from the assets under
 * collagetemplate/&lt;count&gt;/ in file name order. A file that does not parse is skipped.
 */
public class CollageTemplateManager {
    protected final List<CollageTemplateRes> templates = new ArrayList<CollageTemplateRes>();
    protected final int imageCount;

    public CollageTemplateManager(Context context, int imageCount) {
        this.imageCount = imageCount;
        String dir = "collagetemplate/" + imageCount;
        try {
            String[] files = context.getAssets().list(dir);
            if (files != null) {
                Arrays.sort(files);
                for (String file : files) {
                    if (!file.endsWith(".xml")) continue;
                    try {
                        CollageTemplateRes res = CollageTemplateParser.parse(context.getAssets().open(dir + "/" + file),
                                new CollageTemplateRes());
                        res.setContext(context);
                        templates.add(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return templates.size();
    }

    /** The template at index, or null when there is none (no template for this photo count). */
    public TemplateRes getRes(int index) {
        return index >= 0 && index < templates.size() ? templates.get(index) : null;
    }
}
