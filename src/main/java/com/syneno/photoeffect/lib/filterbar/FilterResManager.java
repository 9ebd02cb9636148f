/*
 * Builds the FilterRes list for one filter-bar group; every entry previews its GPU filter on the
 * same source bitmap and is marked liked when its name, type and icon appear in the saved string.
 * Group 0 starts with the unfiltered entry and then parses the saved triples; groups 2 to 5 and 7
 * come from the fixed GROUPS table; any other index leaves the list empty. getCount and getRes
 * read the result by index.
 */
package com.syneno.photoeffect.lib.filterbar;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBRes;

/**
 * The filters of one group of the square filter bar, each previewed on the source picture.
 * Group 0 holds "no filter" and the liked filters saved as comma-joined "name,type,icon"
 * triples; groups 2, 3, 4, 5 and 7 are classic, sweet, lomo, film and black and white.
 */
public class FilterResManager {
    /**
     * Indexed by group number; slots 0, 1 and 6 stay null, and the constructor treats a null slot
     * as an empty group.
     */
    private static final GPUFilterType[][] GROUPS = new GPUFilterType[8][];

    static {
        GROUPS[2] = new GPUFilterType[]{GPUFilterType.AMARO, GPUFilterType.HUDSON, GPUFilterType.BRANNAN,
                GPUFilterType.KELVIN, GPUFilterType.TOASTER, GPUFilterType.HEFE};
        GROUPS[3] = new GPUFilterType[]{GPUFilterType.DAT_FENNEN, GPUFilterType.DAT_WEIMEI, GPUFilterType.DAT_QINGXIN,
                GPUFilterType.DAT_LANDIAO, GPUFilterType.ABAO};
        GROUPS[4] = new GPUFilterType[]{GPUFilterType.DAT_LOMO, GPUFilterType.LOFI, GPUFilterType.XPRO2,
                GPUFilterType.EARLYBIRD};
        GROUPS[5] = new GPUFilterType[]{GPUFilterType.Y1970, GPUFilterType.RIXI, GPUFilterType.DAT_XIAOZHEN,
                GPUFilterType.GINGHAM, GPUFilterType.CLARENDON};
        GROUPS[7] = new GPUFilterType[]{GPUFilterType.DAT_HEIBAI, GPUFilterType.INKWELL, GPUFilterType.CHARMES,
                GPUFilterType.DOGPATCH, GPUFilterType.GARBO};
    }

    private final List<FilterRes> filters = new ArrayList<FilterRes>();

    public FilterResManager(Context context, int groupIndex, String savedFilters, Bitmap source) {
        // A null saved string is read as empty, so create can call contains on it without a check.
        String liked = savedFilters == null ? "" : savedFilters;
        if (groupIndex == 0) {
            filters.add(create(context, "Original", GPUFilterType.NOFILTER, "ori.png", source, liked));
            String[] parts = liked.split(",");
            // Reads whole triples only: "A,AMARO,a.png,B" splits into 4 parts and gives one entry,
            // and an empty string splits into one part and gives none.
            for (int i = 0; i + 2 < parts.length; i += 3) {
                try {
                    // valueOf throws IllegalArgumentException for a name that is not an enum
                    // constant, which the catch turns into a skipped entry.
                    filters.add(create(context, parts[i], GPUFilterType.valueOf(parts[i + 1]), parts[i + 2], source, liked));
                } catch (IllegalArgumentException e) {
                    // A stored type this build does not know is skipped.
                }
            }
        } else if (groupIndex > 0 && groupIndex < GROUPS.length && GROUPS[groupIndex] != null) {
            for (GPUFilterType type : GROUPS[groupIndex]) {
                // Display name: drop "DAT_" and keep only the first letter upper case, e.g.
                // DAT_FENNEN becomes "Fennen" while Y1970 stays "Y1970".
                String key = type.name().replace("DAT_", "");
                String name = key.charAt(0) + key.substring(1).toLowerCase();
                // The icon path uses the full enum name in lower case, e.g. DAT_FENNEN gives
                // "filter/dat_fennen.png".
                filters.add(create(context, name, type, "filter/" + type.name().toLowerCase() + ".png", source, liked));
            }
        }
    }

    private static FilterRes create(Context context, String name, GPUFilterType type, String icon, Bitmap source, String liked) {
        FilterRes res = new FilterRes();
        res.setContext(context);
        res.setName(name);
        res.setShowText(name);
        res.setFilterType(type);
        res.setIconFileName(icon);
        res.setIconType(WBRes.LocationType.FILTERED);
        res.setSrcBitmap(source);
        // The "no filter" entry is never liked; others are liked when the saved string contains
        // their exact comma-joined triple, the same form group 0 parses.
        res.setLiked(type != GPUFilterType.NOFILTER && liked.contains(name + "," + type + "," + icon));
        return res;
    }

    public int getCount() {
        return filters.size();
    }

    public WBRes getRes(int index) {
        // index must lie in 0 to getCount() - 1, or List.get throws.
        return filters.get(index);
    }
}
