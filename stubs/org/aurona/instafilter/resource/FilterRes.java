// Stand-in for the maker's filter library resource item: a GPU filter entry with the name of the curve file that drives it.
package org.aurona.instafilter.resource;

public class FilterRes extends GPUFilterRes {
    protected org.aurona.lib.filter.gpu.father.GPUImageFilter filter;

    /** Builds the item's filter for its kind; getFilter answers it from then on. */
    public void initFilter() { filter = org.aurona.instafilter.GPUFilterFactory.createFilterForType(context, filterType); }
    public org.aurona.lib.filter.gpu.father.GPUImageFilter getFilter() { return filter; }


    /** Readies the item before its filter is built; the stand-in's filters need no curve file, so it only makes sure a filter kind is set. */
    public void prepare() {
        if (filterType == null) filterType = org.aurona.lib.filter.gpu.GPUFilterType.NOFILTER;
    }

    protected boolean liked;

    /** Whether the user marked this filter as a favourite. */
    public void setLiked(boolean liked) { this.liked = liked; }
    public boolean isLiked() { return liked; }
}
