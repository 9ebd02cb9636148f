/*
 * Holds the store's category-to-group map as one shared instance and rebuilds it from JSON text,
 * taken either from the loader's cache or from a fresh download handed to a listener. parse builds
 * a whole new map and swaps it in only after every entry has been read, so the getters never see a
 * half-built list. The banner, prefetch and id lookups each walk a fresh flattened list from
 * getGroups, which reads the map under the instance lock. The longer-named methods return exactly
 * what their short counterparts return.
 */
package com.syneno.photoeffect.material.data.sticker;

import android.content.Context;
import android.text.TextUtils;

import com.syneno.photoeffect.material.b.RemoteMaterialLoader;
import com.syneno.photoeffect.material.bean.StickerCategory;
import com.syneno.photoeffect.material.bean.StickerGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The material store's sticker list: categories, each with its groups, in the server's order.
 * refresh() reads the cached list at once and fetches a new one from the store's server when one
 * is due (every 12 hours, or while there is no cached list).
 */
public class StickerRepository {
    static final String GROUP_LIST_URL =
            "http://s1.samplemaker.example/Material_library/public/V1/PhotoEditorPlus/getStickerGroup";

    private static StickerRepository instance;

    /**
     * The map is only ever replaced as a whole, never edited in place; LinkedHashMap keeps the
     * categories in the order of the server's array.
     */
    private Map<StickerCategory, List<StickerGroup>> groupsByCategory = new LinkedHashMap<>();

    public static synchronized StickerRepository getInstance() {
        if (instance == null) {
            instance = new StickerRepository();
        }
        return instance;
    }

    public synchronized void refresh(Context context) {
        final RemoteMaterialLoader loader = new RemoteMaterialLoader(context);
        boolean hasCache = loader.hasCache(context, GROUP_LIST_URL);
        // The cache is parsed only while the map is still empty, so a later refresh does not
        // replace a list that is already loaded with the cached text.
        if (groupsByCategory.isEmpty() && hasCache) {
            parse(loader.readCache(GROUP_LIST_URL));
        }
        if (loader.needsRefresh(context, GROUP_LIST_URL)) {
            loader.setListener(new RemoteMaterialLoader.MaterialLoadListener() {
                @Override
                public void onSuccess(String data) {
                    // Taking the repository's monitor here keeps parse in step with refresh and
                    // the synchronized getters, whatever thread delivers the data.
                    synchronized (StickerRepository.this) {
                        parse(data);
                    }
                }

                // A failed fetch leaves the current map as it is.
                @Override
                public void onFailure() {
                }
            });
            // Passes 1 when a cached list exists and 0 otherwise; the interval below is 12 × 60 ×
            // 60 × 1000 = 43,200,000 ms.
            loader.setLoadState(GROUP_LIST_URL, hasCache ? 1 : 0);
            loader.scheduleRefresh(context, GROUP_LIST_URL, 12 * 60 * 60 * 1000L);
        }
    }

    /** Replaces the list with the one in data; a list that does not parse leaves it as it was. */
    private void parse(String data) {
        // Null or empty text, such as when there is no cache, returns before any JSON parsing.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            // Any status other than 1 keeps the previous map.
            if (obj.getInt("status") != 1) {
                return;
            }
            Map<StickerCategory, List<StickerGroup>> map = new LinkedHashMap<>();
            JSONArray categories = obj.getJSONArray("data");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject categoryJs = categories.getJSONObject(i);
                StickerCategory category = new StickerCategory(categoryJs.getString("name"), categoryJs.getString("icon"));
                JSONArray groupsJs = categoryJs.getJSONArray("groups");
                List<StickerGroup> groups = new ArrayList<>();
                for (int j = 0; j < groupsJs.length(); j++) {
                    JSONObject groupJs = groupsJs.getJSONObject(j);
                    StickerGroup group = new StickerGroup();
                    group.setId(groupJs.getString("id"));
                    group.setName(groupJs.getString("name"));
                    group.setImage(groupJs.getString("icon"));
                    group.setBanner(groupJs.getString("banner"));
                    group.setThumbs(groupJs.getString("thumbs"));
                    // getInt and getString throw when a key is missing, which discards the whole
                    // response; in_banner and prefetch use optInt, which gives 0 when the key is
                    // absent, so both flags then default to false.
                    group.setSticker_number(groupJs.getInt("sticker_number"));
                    group.setZip(groupJs.getString("zip"));
                    group.setInBanner(groupJs.optInt("in_banner") == 1);
                    group.setPrefetch(groupJs.optInt("prefetch") == 1);
                    groups.add(group);
                }
                map.put(category, groups);
            }
            groupsByCategory = map;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A copy of the category map, in the server's order. */
    public synchronized Map<StickerCategory, List<StickerGroup>> getGroupsByCategory() {
        // The copy is shallow: the group lists inside it are the repository's own list objects.
        return new LinkedHashMap<>(groupsByCategory);
    }

    /** Every group of every category, in order. */
    public synchronized List<StickerGroup> getGroups() {
        // Flattens category by category, keeping each category's group order; every call builds a
        // new list.
        List<StickerGroup> all = new ArrayList<>();
        for (List<StickerGroup> groups : groupsByCategory.values()) {
            all.addAll(groups);
        }
        return all;
    }

    public List<StickerGroup> getStickerGroups() {
        return getGroups();
    }

    /** The groups that the store's carousels show. */
    public List<StickerGroup> getBanners() {
        List<StickerGroup> banners = new ArrayList<>();
        for (StickerGroup group : getGroups()) {
            if (group.isInBanner()) {
                banners.add(group);
            }
        }
        return banners;
    }

    public List<StickerGroup> getBannerGroups() {
        return getBanners();
    }

    /** The groups that the home screen downloads ahead of use. */
    public List<StickerGroup> getPrefetchGroups() {
        List<StickerGroup> prefetch = new ArrayList<>();
        for (StickerGroup group : getGroups()) {
            if (group.isPrefetch()) {
                prefetch.add(group);
            }
        }
        return prefetch;
    }

    /** The group with that id, or null. */
    public StickerGroup findById(String id) {
        for (StickerGroup group : getGroups()) {
            // Calling equals on the group's id means a null argument never matches and yields
            // null; when ids repeat, the first group in strip order wins.
            if (group.getId().equals(id)) {
                return group;
            }
        }
        return null;
    }

    public StickerGroup getGroupById(String id) {
        return findById(id);
    }
}
