package com.syneno.photoeffect.effect.splash;

import org.aurona.lib.resource.WBRes;

/**
 * One splash shape: its mask (where the colour shows), its frame (drawn over the shape's edge) and
 * its list picture. Paths are asset paths, or URLs for online shapes.
 */
public class SplashEntity extends WBRes {
    private String mask;
    private String frame;
    private String image;

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    /** The picture shown in the list. */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIcon(String icon) {
        setIconFileName(icon);
    }
}
