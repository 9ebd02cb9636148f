/*
 * Singleton that holds home-screen groups and their materials, parsed from the JSON that
 * RemoteMaterialLoader fetches or caches. refresh either schedules a network load, whose success
 * callback feeds parseGroups, or parses the cached copy at once. parseGroups replaces the map's
 * contents only when the response status is 1. The map is a TreeMap, so its iteration order
 * follows the group comparator, and getMaterials sorts each group's list the first time it is
 * asked for.
 */
package com.syneno.photoeffect.material.b.a;

import android.content.Context;
import android.text.TextUtils;

import com.syneno.photoeffect.material.b.RemoteMaterialLoader;
import com.syneno.photoeffect.material.bean.home.HomeGroup;
import com.syneno.photoeffect.material.bean.home.HomeMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 广场数据管理类。
 */

public class HomeMaterialManager {

    /**
     * Serves as both the request URL and the loader's cache key in every loader call here.
     */
    private static final String HOME_LIST_URL =
            "http://s1.samplemaker.example/Material_library/public/V1/PhotoEditorPlus/getHomeWaterfall?statue=2";

    private static HomeMaterialManager instance;

    //存储数据
    private Map<HomeGroup, List<HomeMaterial>> materialsByGroup = new TreeMap<>(new Comparator<HomeGroup>() {
        // Two groups with equal sort_num and equal name count as one key, so a later put replaces
        // the earlier group's list. Example: sort_num 5 comes before 3, and at equal sort_num 2,
        // name "a" comes before "b".
        @Override
        public int compare(HomeGroup o1, HomeGroup o2) {
            // Groups are ordered by sort_num, highest first. Groups with the same sort_num are
            // ordered by name, so each keeps its own entry.
            if (o1.getSort_num() > o2.getSort_num()) {
                return -1;
            } else if (o1.getSort_num() < o2.getSort_num()) {
                return 1;
            } else {
                return o1.getName().compareTo(o2.getName());
            }
        }
    });

    //私有化
    private HomeMaterialManager() {
    }

    /**
     * Double-checked locking creates the instance lazily on first call.
     */
    public static HomeMaterialManager getInstance() {
        if (instance == null) {
            synchronized (HomeMaterialManager.class) {
                if (instance == null)
                    instance = new HomeMaterialManager();
            }
        }
        return instance;
    }

    /**
     * Every field uses getString or getInt, so one missing key throws JSONException and ends the
     * whole parse in parseGroups. Materials stay in JSON order until getMaterials sorts them.
     */
    private void parseMaterials(HomeGroup group, JSONObject groupJs) throws JSONException {
        JSONArray materialJs = groupJs.getJSONArray("material");
        List<HomeMaterial> materials = new ArrayList<>();
        for (int j = 0; j < materialJs.length(); j++) {
            HomeMaterial homeMaterial = new HomeMaterial();
            JSONObject materialObj = materialJs.getJSONObject(j);
            homeMaterial.setUniqid(materialObj.getString("uniqid"));
            homeMaterial.setName(materialObj.getString("name"));
            homeMaterial.setTitleEn(materialObj.getString("title_en"));
            homeMaterial.setTitleZhTw(materialObj.getString("title_zh_tw"));
            homeMaterial.setTitleZhCn(materialObj.getString("title_zh_cn"));
            homeMaterial.setSmallImg(materialObj.getString("small_img"));
            homeMaterial.setBigImg(materialObj.getString("big_img"));
            homeMaterial.setType(materialObj.getString("type"));
            homeMaterial.setDisplayType(materialObj.getString("display_type"));
            homeMaterial.setActionText(materialObj.getString("action_text"));
            homeMaterial.setActionType(materialObj.getString("action_type"));
            homeMaterial.setMinVersion(materialObj.getString("min_version"));
            homeMaterial.setMaxVersion(materialObj.getString("max_version"));
            homeMaterial.setSortNum(materialObj.getInt("sort_num"));
            materials.add(homeMaterial);
        }
        materialsByGroup.put(group, materials);
    }

    /**
     * Null or empty data returns at once and leaves the map as it is; any status other than 1 also
     * leaves the map unchanged.
     */
    private void parseGroups(String data, Context context) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(data);
            if (obj.getInt("status") == 1) {
                JSONArray arr = obj.getJSONArray("data");
                // Clears only after the data array is found, but a failure partway through the
                // loop leaves the map partly filled.
                materialsByGroup.clear();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject groupJs = arr.getJSONObject(i);
                    HomeGroup group = new HomeGroup();
                    group.setTitle_en(groupJs.getString("title_en"));
                    group.setTitle_zh_en(groupJs.getString("title_zh_cn"));
                    group.setTitle_zh_tw(groupJs.getString("title_zh_tw"));
                    group.setName(groupJs.getString("name"));
                    group.setIcon(groupJs.getString("icon"));
                    group.setAction_type(groupJs.getString("action_type"));
                    group.setAction_text(groupJs.getString("action_text"));
                    group.setType(groupJs.getString("type"));
                    group.setDisplay_type(groupJs.getString("display_type"));
                    group.setMin_version(groupJs.getString("min_version"));
                    group.setMax_version(groupJs.getString("max_version"));
                    group.setSort_num(groupJs.getInt("sort_num"));
                    group.setMaterial_num(groupJs.getInt("material_num"));
                    parseMaterials(group, groupJs);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any parse failure it asks for a reload, passing 0L rather than the 12-hour value
            // used in refresh.
            RemoteMaterialLoader loader = new RemoteMaterialLoader(context);
            loader.scheduleRefresh(context, HOME_LIST_URL, 0L);
        }
    }

    /**
     * Returns null for a null group. Collections.sort reorders the stored list in place, ascending
     * by sortNum, so the map keeps that order; the sort is stable, so ties keep JSON order.
     */
    public List<HomeMaterial> getMaterials(HomeGroup group) {
        List<HomeMaterial> list = null;
        if (group == null) {
            return list;
        }
        // The group must already be a key, and lookup matches on sort_num and name.
        list = materialsByGroup.get(group);
        Collections.sort(list, new Comparator<HomeMaterial>() {
            @Override
            public int compare(HomeMaterial o1, HomeMaterial o2) {
                if (o1.getSortNum() > o2.getSortNum()) {
                    return 1;
                } else if (o1.getSortNum() < o2.getSortNum()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return list;
    }

    /**
     * The listener parses on success and does nothing on failure, so the previous map stays in
     * place.
     */
    public void refresh(final Context context) {
        final RemoteMaterialLoader loader = new RemoteMaterialLoader(context);
        loader.setListener(new RemoteMaterialLoader.MaterialLoadListener() {
            @Override
            public void onSuccess(String data) {
                parseGroups(data, context);
            }

            @Override
            public void onFailure() {

            }
        });

        // The load state is set to 1 when a cache exists and 0 otherwise, before scheduling; 12 *
        // 60 * 60 * 1000 = 43,200,000 ms, which is 12 hours.
        if (loader.needsRefresh(context, HOME_LIST_URL)) {
            if (loader.hasCache(context, HOME_LIST_URL)) {
                loader.setLoadState(HOME_LIST_URL, 1);
            } else {
                loader.setLoadState(HOME_LIST_URL, 0);
            }
            loader.scheduleRefresh(context, HOME_LIST_URL, 12 * 60 * 60 * 1000L);
        } else {
            // When no refresh is needed, the cache is parsed synchronously on the caller's thread.
            String cache = loader.readCache(HOME_LIST_URL);
            parseGroups(cache, context);
        }

    }

    /**
     * Returns the live map rather than a copy, so callers see later parses, and any change they
     * make affects this manager.
     */
    public Map<HomeGroup, List<HomeMaterial>> getMaterialsByGroup() {
        return materialsByGroup;
    }
}
