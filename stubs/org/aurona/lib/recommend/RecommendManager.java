// Stand-in for the maker's cross-promotion (house ad) loader: keeps its cache folder and, like every ad here, loads nothing.
package org.aurona.lib.recommend;

import android.content.Context;

public class RecommendManager {

    private static String cacheDir;

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    /** An ad request: answers with no recommendation. */
    public static void loadRecommend(String appName, Context context) {
    }
}
