/*
 * Holds one item of the home material list, filled field by field through setters with no checks.
 * Several getters read fields under other names: uniqid comes back from getStickerId, smallImg
 * from getIconUrl and bigImg from getBigImageUrl.
 */
package com.syneno.photoeffect.material.bean.home;

/**
 * One item of a home group: a small or big picture that opens a material (a sticker group by its id).
 */
public class HomeMaterial {
    /**
     * The only id the item keeps; getStickerId returns it unchanged.
     */
    private String uniqid;
    private String name;
    private String titleEn;
    private String titleZhTw;
    private String titleZhCn;
    private String smallImg;
    private String bigImg;
    private String type;
    private String displayType;
    private String actionText;
    private String actionType;
    /**
     * Version bounds are raw strings with no parsing or validation here.
     */
    private String minVersion;
    private String maxVersion;
    /**
     * Stays 0 when never set, so unsorted items share position 0.
     */
    private int sortNum;

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public String getStickerId() {
        // Returns uniqid as it was set, null when it never was.
        return uniqid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setTitleZhTw(String titleZhTw) {
        this.titleZhTw = titleZhTw;
    }

    public void setTitleZhCn(String titleZhCn) {
        this.titleZhCn = titleZhCn;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getIconUrl() {
        // Returns the small image; the big one is read through getBigImageUrl.
        return smallImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getBigImageUrl() {
        return bigImg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getSortNum() {
        return sortNum;
    }

}
