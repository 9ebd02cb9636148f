package com.syneno.photoeffect.material.data.sticker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the names of the downloaded sticker groups in the order the user gave them (a JSON array
 * in preferences). The settings list and the sticker bar show the groups in this order.
 */
public class MaterialManager {
    private static final String PREFS = "material_sticker";
    private static final String KEY_ORDER = "order";
    private static MaterialManager instance;

    public static synchronized MaterialManager getInstance() {
        if (instance == null) {
            instance = new MaterialManager();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized List<String> getOrder(Context context) {
        List<String> names = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(KEY_ORDER, "[]"));
            for (int i = 0; i < array.length(); i++) {
                names.add(array.getString(i));
            }
        } catch (JSONException e) {
            names.clear();
        }
        return names;
    }

    /** order is a JSON array of group names. */
    public synchronized void saveOrder(Context context, String order) {
        prefs(context).edit().putString(KEY_ORDER, order).commit();
    }

    /** Makes the saved order the order of these items, dropping names that are not among them. */
    public void saveItems(Context context, List<MaterialSettingItem> items) {
        JSONArray array = new JSONArray();
        for (MaterialSettingItem item : items) {
            array.put(item.getName());
        }
        saveOrder(context, array.toString());
    }

    /** Puts a newly downloaded group at the end of the order, once. */
    public synchronized void addDownloaded(Context context, String name) {
        List<String> names = getOrder(context);
        if (!names.contains(name)) {
            names.add(name);
            saveOrder(context, new JSONArray(names).toString());
        }
    }

    synchronized void removeDownloaded(Context context, String name) {
        List<String> names = getOrder(context);
        if (names.remove(name)) {
            saveOrder(context, new JSONArray(names).toString());
        }
    }
}
