/*
 * Supplies picture-in-picture materials from three sources: four built-ins made at construction, a
 * saved list read from preferences, and an online list fetched over HTTP or read back from a
 * cached response. One shared instance holds a single listener. loadFromCache reports through
 * onMaterialsLoaded and the online path through onCachedMaterialsLoaded. Results from stored
 * strings arrive during the load call itself, so the listener must be set before either load
 * starts. A fetched response is saved to preferences and wiped if it fails to parse, which makes
 * the next load fetch again.
 */
package com.syneno.photoeffect.effect.pip;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.http.AsyncHttpRequest;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.util.SnapPrefUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PIPMaterialManager {
    /**
     * Created lazily by getInstance and cleared by release. After a release, the next getInstance
     * builds a fresh manager with the built-ins again.
     */
    private static PIPMaterialManager instance;

    private List<PIPMaterial> materials = new ArrayList<>();
    /**
     * Materials built from the last parsed online response. Each parse clears the list before
     * refilling it.
     */
    private List<PIPMaterial> cachedMaterials = new ArrayList<>();

    /**
     * Only one listener is held; setting a new one replaces the old.
     */
    private PIPMaterialListener listener;

    private PIPMaterialManager() {
        addDefaultMaterials();
    }

    public static PIPMaterialManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (PIPMaterialManager.class) {
                if (instance == null) {
                    instance = new PIPMaterialManager();
                }
            }
        }

        return instance;
    }

    public void setListener(PIPMaterialListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up here.
     */
    public List<PIPMaterial> getMaterials() {
        return this.materials;
    }

    public void loadMaterials(final Context context) {
        // The response is stored with the request URL as its key. A non-empty value means an
        // earlier fetch was saved, so no request is made.
        String materialString = SnapPrefUtil.get(context, "AsyncImageLoader", "http://materials.example/pip/getPip");
        if (TextUtils.isEmpty(materialString)) {
            AsyncHttpRequest.asyncRequest("http://materials.example/pip/getPip", new AsyncHttpRequest.RequestListener() {
                @Override
                public void onRequestDidFailedStatus(Exception exception) {
                    // On failure a short toast is shown, nothing is cached and the listener is not
                    // called.
                    Toast.makeText(context, "source load failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestDidFinishLoad(String responseString) {
                    //本地保存资源缓存文件
                    SnapPrefUtil.save(context,"AsyncImageLoader","http://materials.example/pip/getPip",responseString);
                    // The response is saved before parsing. One that then fails to parse is
                    // cleared again by the catch in parseResponse.
                    parseResponse(responseString, context);
                }
            });
        } else {
            parseResponse(materialString, context);
        }
    }

    private void parseResponse(String materialString, Context context) {
        if (!TextUtils.isEmpty(materialString)) {
            try {
                JSONObject object = new JSONObject(materialString);
                // Any status other than 1 leaves the cached list and the listener untouched.
                if (object.getInt("status") == 1) {
                    JSONArray pipArray = object.getJSONArray("pip");


                    //1.解析素材路径
                    JSONObject obj = pipArray.getJSONObject(0);

                    String Icon_Pip = obj.getString("icon");
                    String Overlay_Pip = obj.getString("frame");
                    String Mask_Pip = obj.getString("mask");
                    int count = obj.getInt("total");
                    String ext = obj.getString("ext");

                    // Numbering starts at 4 because 1 to 3 ship as built-ins. For example, frame
                    // prefix "frame", total 6 and ext "png" give frame4.png, frame5.png and
                    // frame6.png. Earlier results are cleared before the new ones are added.
                    cachedMaterials.clear();
                    for (int i = 4; i <= count; i++) {
                        PIPMaterial material = new PIPMaterial();
                        material.setOverlayPath(Overlay_Pip + i + "." + ext);
                        material.setIconPath(Icon_Pip + i + "." + ext);
                        material.setMaskPath(Mask_Pip + i + "." + ext);
                        material.setIconType(WBRes.LocationType.ONLINE);
                        cachedMaterials.add(material);
                    }

                    ///2.解析Offset
                    JSONArray coordinateArray = object.getJSONArray("coordinate");
                    // Coordinate entries skip the first three, so entry i sets the offsets of
                    // cachedMaterials index i-3. With total 6, entries 3, 4 and 5 go to frame4,
                    // frame5 and frame6 at indexes 0, 1 and 2. x1 and y1 become left and top; x2
                    // and y2 become right and bottom.
                    for (int i = 3; i < count; i++) {
                        JSONObject coordinateObject = coordinateArray.getJSONObject(i);
                        int rect_left_x = coordinateObject.getInt("x1");
                        int rect_left_y = coordinateObject.getInt("y1");
                        int rect_right_x = coordinateObject.getInt("x2");
                        int rect_right_y = coordinateObject.getInt("y2");

                        if (i - 3 < cachedMaterials.size()) {
                            PIPMaterial material = cachedMaterials.get(i - 3);
                            if (material != null) {
                                material.setLeftOffset(rect_left_x);
                                material.setTopOffset(rect_left_y);
                                material.setRightOffset(rect_right_x);
                                material.setBottomOffset(rect_right_y);
                            }
                        }
                    }

                    if (listener != null) {
                        listener.onCachedMaterialsLoaded(cachedMaterials);
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
                SnapPrefUtil.save(context,"AsyncImageLoader","http://materials.example/pip/getPip","");
            }
        }
    }

    /**
     * 读取已保存的pip素材以及相关的文件路径信息
     *
     * @param context
     */
    public void loadFromCache(Context context) {
        // Reads a different preference entry from the online cache. Each object in its "pips"
        // array becomes a material through PIPMaterial.fromJson.
        String materialString = SnapPrefUtil.get(context, "sp_pip", "key_pip_material_path");
        if (!TextUtils.isEmpty(materialString)) {
            try {
                JSONObject obj = new JSONObject(materialString);
                JSONArray array = obj.getJSONArray("pips");
                List<PIPMaterial> materials = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    materials.add(PIPMaterial.fromJson(array.getJSONObject(i).toString()));
                }
                if (listener != null) {
                    listener.onMaterialsLoaded(materials);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Afterwards the lists of this object are null, so it must not be used again; getInstance
     * creates a new manager.
     */
    public void release() {
        instance = null;
        materials.clear();
        materials = null;
        cachedMaterials.clear();
        cachedMaterials = null;
    }

    private PIPMaterial createMaterial(String name,
                                       String iconPath,
                                       String overlayPath,
                                       String maskPath,
                                       String extra,
                                       float leftOffset,
                                       float topOffset,
                                       float rightOffset,
                                       float bottomOffset) {
        PIPMaterial material = new PIPMaterial();
        material.setName(name);
        material.setIconPath(iconPath);
        material.setOverlayPath(overlayPath);
        material.setMaskPath(maskPath);
        material.setExtraPath(extra);
        material.setLeftOffset(leftOffset);
        material.setRightOffset(rightOffset);
        material.setTopOffset(topOffset);
        material.setBottomOffset(bottomOffset);
        // ASSERT makes the adapter decode the icon from the app's assets.
        material.setIconType(WBRes.LocationType.ASSERT);

        return material;
    }

    private void addDefaultMaterials() {
        // The built-ins are always the first four items. The first has no extra image and offsets
        // 0, 0, 612, 612; each of the others carries its own rectangle.
        materials.add(createMaterial("shapeOri", "pip/pipicon_ori.png", "pip/pip_overlayori.png", "pip/pip_maskori.png", "", 0, 0, 612, 612));
        materials.add(createMaterial("On the road", "pip/icon1.png", "pip/frame1.png", "pip/mask1.png", "pip/img_home_1.png", 77, 80, 535, 532));
        materials.add(createMaterial("Recording life", "pip/icon2.png", "pip/frame2.png", "pip/mask2.png", "pip/img_home_2.png", 119, 34, 495, 575));
        materials.add(createMaterial("Old memory", "pip/icon3.png", "pip/frame3.png", "pip/mask3.png", "pip/img_home_3.png", 63, 41, 500, 535));
    }

    /**
     * onMaterialsLoaded carries saved materials and onCachedMaterialsLoaded carries online ones.
     */
    interface PIPMaterialListener {
        /**
         * 返回已保存的pip素材
         * @param materials
         */
        void onMaterialsLoaded(List<PIPMaterial> materials);

        /**
         * 返回在线的pip素材
         * @param materials
         */
        void onCachedMaterialsLoaded(List<PIPMaterial> materials);
    }
}
