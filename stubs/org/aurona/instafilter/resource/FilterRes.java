// Stand-in for the maker's filter library resource item: a GPU filter entry with the name of the curve file that drives it.
package org.aurona.instafilter.resource;

public class FilterRes extends GPUFilterRes {
    protected String managerName;

    public void setManagerName(String managerName) { this.managerName = managerName; }
    public String getManagerName() { return managerName; }
}
