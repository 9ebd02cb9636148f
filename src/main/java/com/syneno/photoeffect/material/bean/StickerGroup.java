package com.syneno.photoeffect.material.bean;

import java.io.Serializable;

/**
 * One sticker group of the material store, as the store's list describes it. It travels between
 * screens as an intent extra.
 */
public class StickerGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String image;
    private String banner;
    private String thumbs;
    private int sticker_number;
    private String zip;
    private boolean inBanner;
    private boolean prefetch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The group's icon URL. */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** The group's large picture URL, shown in the carousels and on the detail screen. */
    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    /** URL prefix of the sticker previews: the i-th one is thumbs + i + ".png". */
    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    public int getSticker_number() {
        return sticker_number;
    }

    public void setSticker_number(int sticker_number) {
        this.sticker_number = sticker_number;
    }

    /** URL of the zip that holds the group's stickers. */
    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public boolean isInBanner() {
        return inBanner;
    }

    public void setInBanner(boolean inBanner) {
        this.inBanner = inBanner;
    }

    public boolean isPrefetch() {
        return prefetch;
    }

    public void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }
}
