package com.syneno.photoeffect.material.bean;

/**
 * A section of the material store: a titled, iconed list of sticker groups.
 */
public class StickerCategory {
    private String name;
    private String imageUrl;

    public StickerCategory(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
