/*
 * Builds one FilterRes for each entry of TYPES, in that order, when it is constructed, and serves
 * them by index. The list does not change afterwards, so getCount is always TYPES.length.
 */
package org.syneno.bcollage.res.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBRes;

/**
 * The filters offered for one collage photo, the first being "no filter". Each item's icon is
 * an asset under collagefilter/ named after the filter.
 */
public class FilterResManager {
    private static final GPUFilterType[] TYPES = {GPUFilterType.NOFILTER, GPUFilterType.AMARO, GPUFilterType.INKWELL,
            GPUFilterType.HUDSON, GPUFilterType.TOASTER, GPUFilterType.Y1970};
    private final List<FilterRes> filters = new ArrayList<FilterRes>();

    public FilterResManager(Context context) {
        for (GPUFilterType type : TYPES) {
            FilterRes res = new FilterRes();
            res.setContext(context);
            // The lower-case constant name, fixed to Locale.US so it does not vary with the device
            // language, also names the icon file: AMARO gives collagefilter/amaro.png.
            res.setName(type.name().toLowerCase(Locale.US));
            // Only the first letter stays upper case, so INKWELL shows Inkwell, and NOFILTER shows
            // Ori instead.
            res.setShowText(type == GPUFilterType.NOFILTER ? "Ori" : type.name().substring(0, 1) + type.name().substring(1).toLowerCase());
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName("collagefilter/" + res.getName() + ".png");
            res.setFilterType(type);
            filters.add(res);
        }
    }

    public int getCount() {
        return filters.size();
    }

    public WBRes getRes(int index) {
        return filters.get(index);
    }
}
