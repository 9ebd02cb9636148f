package org.syneno.libfacestickercamera.resource.onlinestore.resource;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;

/**
 * The sticker store's group list: parses one JSON batch
 * ({"groups":[{"group_id","group_name","unique_group_name","group_order","materials":[...]}]},
 * each material in WBStickerMaterialRes's own fields) and keeps a server batch as the first line of
 * the cache file under .prettymakeup, where the offline path reads it back. Each material's files go
 * under .prettymakeup/<group>/<material>: the archive as <material>.zip, unpacked into <material>/.
 */
public class StickerJsonCache {

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String cacheDir(Context context) {
        if (hasExternalStorage()) {
            return Environment.getExternalStorageDirectory().getPath() + "/.prettymakeup";
        }
        return context.getFilesDir().getAbsolutePath() + "/.prettymakeup";
    }

    /**
     * fromCache false means the batch has just come from the server, so it is written to the
     * cache file first. A batch that does not parse gives null.
     */
    public static List<StickerGroupRes> loadGroupList(Context context, String batch, String cacheFileName, boolean fromCache) {
        JSONObject root;
        try {
            root = JSON.parseObject(batch);
        } catch (Exception e) {
            return null;
        }
        if (root == null || root.getJSONArray("groups") == null) {
            return null;
        }
        if (!fromCache) {
            FileWriter writer = null;
            try {
                File dir = new File(cacheDir(context));
                dir.mkdirs();
                writer = new FileWriter(new File(dir, cacheFileName));
                writer.write(batch.replace("\n", "").replace("\r", ""));
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        List<StickerGroupRes> groups = new ArrayList<StickerGroupRes>();
        JSONArray groupArray = root.getJSONArray("groups");
        for (int i = 0; i < groupArray.size(); i++) {
            JSONObject g = groupArray.getJSONObject(i);
            StickerGroupRes group = new StickerGroupRes();
            group.setContext(context);
            group.setGroupID(g.getString("group_id"));
            group.setGroupName(g.getString("group_name"));
            group.setUniqueGroupName(g.getString("unique_group_name"));
            group.setGroupOrder(g.getIntValue("group_order"));
            List<WBStickerMaterialRes> materials = new ArrayList<WBStickerMaterialRes>();
            JSONArray materialArray = g.getJSONArray("materials");
            for (int j = 0; materialArray != null && j < materialArray.size(); j++) {
                WBStickerMaterialRes material = materialArray.getJSONObject(j).toJavaObject(WBStickerMaterialRes.class);
                material.setContext(context);
                material.setContentType(WBRes.LocationType.ONLINE);
                material.setIconType(WBRes.LocationType.ONLINE);
                material.setGroupUniqueName(group.getUniqueGroupName());
                material.setWBMaterialGroupRes(group);
                String folder = cacheDir(context) + "/" + group.getUniqueGroupName() + "/" + material.getUniqueName();
                material.setRootFileName(folder);
                material.setContentFilePath(folder + "/" + material.getUniqueName());
                material.setContentDownFilePath(folder + "/" + material.getUniqueName() + ".zip");
                materials.add(material);
            }
            group.setMaterials(materials);
            group.setContentCount(materials.size());
            groups.add(group);
        }
        return groups;
    }
}
