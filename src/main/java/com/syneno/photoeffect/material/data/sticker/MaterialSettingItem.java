package com.syneno.photoeffect.material.data.sticker;

import java.io.File;

/**
 * One downloaded sticker group, as the settings list and the sticker bar show it.
 */
public class MaterialSettingItem {
    private final String name;
    private final String imageUrl;
    private final File dir;

    public MaterialSettingItem(String name, String imageUrl, File dir) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    /** The group's icon URL from the store. */
    public String getImageUrl() {
        return imageUrl;
    }

    /** The folder that holds the group's stickers (1.png, 2.png, ...) and its icon.png. */
    public File getDir() {
        return dir;
    }
}
