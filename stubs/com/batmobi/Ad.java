// Stand-in for the Batmobi ad SDK's native ad data: one ad's texts, icon and creatives by size.
package com.batmobi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    private String name;
    private String description;
    private String callToAction;
    private String icon;
    private float rate;
    private Map<String, List<String>> creatives = new HashMap<String, List<String>>();

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getIcon() {
        return icon;
    }

    public float getRate() {
        return rate;
    }

    public List<String> getCreatives(String size) {
        return creatives.get(size);
    }

    public Map<String, List<String>> getCreatives() {
        return creatives;
    }
}
