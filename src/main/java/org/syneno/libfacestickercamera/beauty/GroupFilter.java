package org.syneno.libfacestickercamera.beauty;

import java.util.List;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilterGroup;

/**
 * The camera's filter chain. It works on the list it is built with, so the camera screen can clear
 * and refill that list, and it remembers whether its filters changed since it was last set up.
 */
public class GroupFilter extends GPUImageFilterGroup {
    private boolean changed;

    public GroupFilter(List<GPUImageFilter> filters) {
        super(filters);
    }

    @Override
    public void addFilter(GPUImageFilter filter) {
        super.addFilter(filter);
        changed = true;
    }

    public boolean containsFilter(GPUImageFilter filter) {
        return filter != null && mFilters.contains(filter);
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}
