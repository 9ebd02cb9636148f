// Stand-in for the maker's filter library resource item: a WBImageRes that names a GPU filter kind.
package org.aurona.instafilter.resource;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBImageRes;

public class GPUFilterRes extends WBImageRes {
    protected GPUFilterType filterType = GPUFilterType.NOFILTER;

    public void setFilterType(GPUFilterType filterType) { this.filterType = filterType; }
    public GPUFilterType getFilterType() { return filterType; }

    /** The curve file (.acv in assets) that drives a curve filter item. */
    protected String managerName;

    public void setManagerName(String managerName) { this.managerName = managerName; }
    public String getManagerName() { return managerName; }

    protected boolean circle;
    protected android.graphics.Bitmap srcBitmap;

    public void setCircle(boolean circle) { this.circle = circle; }
    public boolean isCircle() { return circle; }

    /** The picture that a FILTERED icon shows through this item's filter. */
    public void setSrcBitmap(android.graphics.Bitmap srcBitmap) { this.srcBitmap = srcBitmap; }

    /** A FILTERED icon is the source picture run through the item's filter; other icons load as usual. */
    @Override
    public android.graphics.Bitmap getIconBitmap() {
        if (iconType == LocationType.FILTERED) {
            if (srcBitmap == null || srcBitmap.isRecycled()) return null;
            return org.aurona.lib.filter.gpu.AsyncGpuFliterUtil.filter(srcBitmap,
                    org.aurona.instafilter.GPUFilterFactory.createFilterForType(context, filterType));
        }
        return super.getIconBitmap();
    }
}
