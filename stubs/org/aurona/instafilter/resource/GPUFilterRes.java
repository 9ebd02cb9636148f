// Stand-in for the maker's filter library resource item: a WBImageRes that names a GPU filter kind.
package org.aurona.instafilter.resource;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBImageRes;

public class GPUFilterRes extends WBImageRes {
    protected GPUFilterType filterType = GPUFilterType.NOFILTER;

    public void setFilterType(GPUFilterType filterType) { this.filterType = filterType; }
    public GPUFilterType getFilterType() { return filterType; }
}
