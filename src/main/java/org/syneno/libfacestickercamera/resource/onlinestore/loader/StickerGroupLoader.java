/*
 * Builds the single group of bundled stickers from assets. loadGroups puts the cancel entry first,
 * then adds one material per distinct folder name in the order the asset listing returns them.
 * asset() derives every path of a material from its folder. readParams then copies the animation
 * and face settings from that folder's params file onto the material. The list is rebuilt on every
 * call and nothing is kept between calls.
 */
package org.syneno.libfacestickercamera.resource.onlinestore.loader;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

import org.apache.commons.io.IOUtils;
import org.aurona.lib.resource.WBRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;

/**
 * The sticker groups that ship in assets: one group, "local", whose first entry is the cancel item
 * (sticker_camera/cancel) followed by one material per folder under sticker_camera/local, each
 * with its icon at icon/icon.png and its settings (kind, face type, scales, frame times) in
 * params/params.txt, the same JSON that a downloaded material carries.
 */
public class StickerGroupLoader {
    private final Context mContext;

    public StickerGroupLoader(Context context) {
        mContext = context;
    }

    /**
     * Always returns a one-element list. If listing the folder throws, the group still holds the
     * cancel entry alone, and contentCount always equals the number of materials.
     */
    public List<StickerGroupRes> loadGroups() {
        StickerGroupRes group = new StickerGroupRes();
        group.setContext(mContext);
        group.setGroupID("0");
        group.setGroupName("local");
        group.setUniqueGroupName("local");
        List<WBStickerMaterialRes> materials = new ArrayList<WBStickerMaterialRes>();
        // Added before the listing so that it stays at index 0 even when the listing fails.
        materials.add(asset("local_cancel", "s_cancel", "sticker_camera/cancel"));
        try {
            String[] folders = mContext.getAssets().list("sticker_camera/local");
            List<String> seen = new ArrayList<String>();
            // list may return null or an empty array. Either case leaves a group with only the
            // cancel entry.
            for (int i = 0; folders != null && i < folders.length; i++) {
                // Some asset readers list nested files too ("crown/icon/icon.png"): the folder is
                // the first part.
                String folder = folders[i].split("/")[0];
                // seen keeps only the first occurrence of each folder. For example, "crown" and
                // "crown/icon/icon.png" give one material named crown with the unique name
                // s_crown.
                if (seen.contains(folder)) {
                    continue;
                }
                seen.add(folder);
                materials.add(asset(folder, "s_" + folder, "sticker_camera/local/" + folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        group.setMaterials(materials);
        group.setContentCount(materials.size());
        List<StickerGroupRes> groups = new ArrayList<StickerGroupRes>();
        groups.add(group);
        return groups;
    }

    /**
     * Every path is relative to the assets root. For sticker_camera/local/crown, the icon is
     * sticker_camera/local/crown/icon/icon.png, and frames come from the stickers and bg folders
     * beside it.
     */
    private WBStickerMaterialRes asset(String name, String uniqueName, String path) {
        WBStickerMaterialRes material = new WBStickerMaterialRes();
        material.setContext(mContext);
        material.setContentType(WBRes.LocationType.ASSERT);
        material.setIconType(WBRes.LocationType.ASSERT);
        material.setName(name);
        material.setUniqueName(uniqueName);
        material.setFunName("stickercamera");
        material.setContentFilePath(path);
        material.setIconFileName(path + "/icon/icon.png");
        material.setSticker_file(path + "/stickers");
        material.setBg_file(path + "/bg");
        // The paths always come from the folder name and never from the params file, because
        // readParams copies only the seven settings below.
        readParams(material, path + "/params/params.txt");
        return material;
    }

    private void readParams(WBStickerMaterialRes material, String assetPath) {
        // On any failure, such as a missing file, unreadable text or JSON that parses to null, the
        // material keeps its defaults: stickerScale 1.0 and zero for the other numbers.
        try {
            InputStream in = mContext.getAssets().open(assetPath);
            String json;
            try {
                json = IOUtils.toString(in, "UTF-8");
            } finally {
                // Closed in finally so the asset stream is released even when reading fails.
                in.close();
            }
            // Parses into a throwaway bean and copies only the listed fields. Anything else in the
            // file, such as the point strings or stickerAllCount, is not carried over.
            WBStickerMaterialRes params = JSON.parseObject(json, WBStickerMaterialRes.class);
            material.setStickerType(params.getStickerType());
            material.setFaceType(params.getFaceType());
            material.setEyeScale(params.getEyeScale());
            material.setStickerScale(params.getStickerScale());
            material.setSticker_time_frame(params.getSticker_time_frame());
            material.setBg_time_frame(params.getBg_time_frame());
            material.setTongue_time_frame(params.getTongue_time_frame());
        } catch (Exception e) {
            // The cancel entry has no settings.
        }
    }
}
