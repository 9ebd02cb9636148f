package org.syneno.libfacestickercamera.resource.onlinestore.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;

/**
 * The sticker groups that ship in assets: one group, "local", whose first entry is the cancel item
 * (sticker_camera/cancel) followed by one material per folder under sticker_camera/local, each
 * with its icon at icon/icon.png.
 */
public class StickerGroupLoader {
    private final Context mContext;

    public StickerGroupLoader(Context context) {
        mContext = context;
    }

    public List<StickerGroupRes> loadGroups() {
        StickerGroupRes group = new StickerGroupRes();
        group.setContext(mContext);
        group.setGroupID("0");
        group.setGroupName("local");
        group.setUniqueGroupName("local");
        List<WBStickerMaterialRes> materials = new ArrayList<WBStickerMaterialRes>();
        materials.add(asset("local_cancel", "s_cancel", "sticker_camera/cancel"));
        try {
            String[] folders = mContext.getAssets().list("sticker_camera/local");
            for (int i = 0; folders != null && i < folders.length; i++) {
                materials.add(asset(folders[i], "s_" + folders[i], "sticker_camera/local/" + folders[i]));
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
        return material;
    }
}
