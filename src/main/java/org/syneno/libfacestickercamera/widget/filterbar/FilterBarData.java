/*
 * Builds a fixed list of eleven named filter resources, each with an icon asset and a curve file
 * path, and serves them by index through the ResourceProvider interface. One shared instance is
 * created lazily from the application context. A second list keeps a shallow copy of the starting
 * order, so promoteFilter can look a filter up by name and insert it at the front of the visible
 * list. Promoting adds a duplicate rather than moving the entry, so getCount and getRes indices
 * shift by one per call.
 */
package org.syneno.libfacestickercamera.widget.filterbar;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.provider.ResourceProvider;

public class FilterBarData implements ResourceProvider {
    public List<FilterRes> filters = new ArrayList<>();
    private List<FilterRes> originalFilters = new ArrayList<>();
    private Context context;
    private static FilterBarData instance;

    public FilterBarData(Context con) {
        context = con;
        filters.clear();
        filters.add(createFilter("Romance", "filter/icon/romance.png", "filter/camera_filter/6romance.acv", GPUFilterType.NOFILTER));
        filters.add(createFilter("Memory", "filter/icon/memory.png", "filter/camera_filter/1memory.acv", GPUFilterType.NOFILTER));
        filters.add(createFilter("Warm", "filter/icon/warm.png", "filter/camera_filter/2warm.acv", GPUFilterType.NOFILTER));
        filters.add(createFilter("Pink", "filter/icon/pink.png", "filter/camera_filter/3pink.acv", GPUFilterType.NOFILTER));
        filters.add(createFilter("Chocolate", "filter/icon/chocolate.png", "filter/camera_filter/4chocolate.acv", GPUFilterType.NOFILTER));
        filters.add(createFilter("Princess", "filter/icon/princess.png", "filter/camera_filter/8princess.acv", GPUFilterType.NOFILTER));
        filters.add(createFilter("Ice", "filter/icon/ice.png", "filter/camera_filter/15ice.acv", GPUFilterType.NOFILTER));
        filters.add(createFilter("Sunshine", "filter/icon/sunshine.png", "filter/camera_filter/17sunshine.acv", GPUFilterType.NOFILTER));
        filters.add(createFilter("Baby", "filter/icon/baby.png", "filter/camera_filter/18baby.acv", GPUFilterType.NOFILTER));
        filters.add(createFilter("Love", "filter/icon/love.png", "filter/camera_filter/21love.acv", GPUFilterType.NOFILTER));
        filters.add(createFilter("Angel", "filter/icon/angel.png", "filter/camera_filter/11angel.acv", GPUFilterType.NOFILTER));

        // The clone is shallow: both lists hold the same FilterRes objects, but inserts into
        // filters leave originalFilters at its eleven starting entries.
        originalFilters = (List<FilterRes>) ((ArrayList) filters).clone();
    }

    /**
     * Each entry shows its name as its caption and loads its icon from assets. The curve file path
     * is stored through setManagerName, and every call here passes NOFILTER as the type.
     */
    private FilterRes createFilter(String name, String iconFileName, String filterFileName, GPUFilterType type) {
        FilterRes filter = new FilterRes();
        filter.setContext(context);
        filter.setName(name);
        filter.setIconFileName(iconFileName);
        filter.setIconType(WBRes.LocationType.ASSERT);
        filter.setFilterType(type);
        filter.setIsShowText(true);
        filter.setShowText(name);
        filter.setManagerName(filterFileName);
        return filter;
    }

    public static FilterBarData getInstance(Context context) {
        if (instance == null) {
            synchronized (FilterBarData.class) {
                if (instance == null) {
                    // The application context keeps the shared instance from holding on to the
                    // caller's activity or view context.
                    instance = new FilterBarData(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    /**
     * Searches the starting list, not the visible one, so earlier promotions do not affect the
     * lookup.
     */
    public void promoteFilter(String str) {
        int j = 0;

        while (j < originalFilters.size()) {
            FilterRes filter = originalFilters.get(j);
            if (filter.getName().equals(str)) {
                break;
            }
            j++;
        }
        // Example: promoteFilter("Ice") stops at j = 6 and inserts Ice at index 0, so the list has
        // twelve entries with Ice at 0 and 7. If no name matches, j equals the size and get throws
        // IndexOutOfBoundsException.
        filters.add(0, originalFilters.get(j));
    }

    public List<FilterRes> getFilters() {
        return filters;
    }

    @Override
    public WBRes getRes(int index) {
        return filters.get(index);
    }

}
