/*
 * Holds one picture-in-picture material: paths for its icon, overlay, mask and an extra image,
 * plus four float offsets, and can build itself from a JSON string. Every value is a plain field
 * set through setters. fromJson fills all of them except the extra path and marks the icon as
 * loaded from cache.
 */
package com.syneno.photoeffect.effect.pip;

import android.text.TextUtils;

import org.aurona.lib.resource.WBRes;
import org.json.JSONException;
import org.json.JSONObject;

public class PIPMaterial extends WBRes {
    private String materialName;
    private String iconPath;
    private String overlayPath;
    private String maskPath;
    private String extraPath;

    public String getExtraPath() {
        return extraPath;
    }

    public void setBottomOffset(float bottomOffset) {
        this.bottomOffset = bottomOffset;

    }

    public String getIconPath() {
        return iconPath;
    }

    public void setLeftOffset(float leftOffset) {
        this.leftOffset = leftOffset;
    }

    public void setExtraPath(String extraPath) {
        this.extraPath = extraPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setRightOffset(float rightOffset) {
        this.rightOffset = rightOffset;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public String getOverlayPath() {
        return overlayPath;
    }

    /**
     * Offsets come from l_Offset, t_Offset, r_Offset and b_Offset in fromJson, or from x1, y1, x2
     * and y2 when the manager parses coordinates.
     */
    private float leftOffset;

    public void setTopOffset(float topOffset) {
        this.topOffset = topOffset;
    }

    public void setOverlayPath(String overlayPath) {
        this.overlayPath = overlayPath;
    }

    private float topOffset;
    public float getBottomOffset() {
        return bottomOffset;
    }
    private float rightOffset;

    private float bottomOffset;

    /**
     * The name is kept in this class's own field and the WBRes version is not called, so getName
     * returns only what this override stored.
     */
    @Override
    public void setName(String name) {
        this.materialName = name;

    }

    public float getLeftOffset() {
        return leftOffset;
    }

    public float getRightOffset() {
        return rightOffset;
    }

    @Override
    public String getName() {
        return materialName;
    }

    private boolean enabled = true;

    public float getTopOffset() {
        return topOffset;
    }

    /**
     * Returns null for empty input, or when any of the eight keys read below is missing or cannot
     * be converted, because getString and getDouble then throw JSONException and the catch falls
     * through to the final return. For example, {"l_Offset": 77, ...} with all keys present gives
     * leftOffset 77.0f. extraPath is never read and stays null.
     */
    public static PIPMaterial fromJson(String jsonStr){
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                PIPMaterial resource =  new PIPMaterial();
                resource.setOverlayPath(object.getString("overlayPath"));
                resource.setMaskPath(object.getString("maskPath"));
                resource.setName(object.getString("name"));
                resource.setIconPath(object.getString("iconPath"));
                resource.setLeftOffset((float) object.getDouble("l_Offset"));
                resource.setTopOffset((float) object.getDouble("t_Offset"));
                resource.setRightOffset((float) object.getDouble("r_Offset"));
                resource.setBottomOffset((float) object.getDouble("b_Offset"));
                // CACHE makes the adapter treat the icon path as a URL rather than an asset path.
                resource.setIconType(WBRes.LocationType.CACHE);
                return resource;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
