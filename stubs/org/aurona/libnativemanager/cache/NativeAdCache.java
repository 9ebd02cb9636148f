// Stand-in for the maker's native ad library: loaded Facebook native ads kept by placement id.
package org.aurona.libnativemanager.cache;

import java.util.HashMap;
import java.util.Map;

public class NativeAdCache {
    private final Map<String, NativeAdCacheItem> items = new HashMap<String, NativeAdCacheItem>();

    public NativeAdCacheItem get(String placementId) {
        return items.get(placementId);
    }

    public void put(String placementId, NativeAdCacheItem item) {
        items.put(placementId, item);
    }
}
