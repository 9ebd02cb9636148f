package org.syneno.libadphotoselect.photoselect;

/**
 * One entry of the "ad_promote" array kept in the "photo_ad_pref" preferences: the picker's own
 * promotion, with its images and the link that a tap opens.
 */
public class PhotoAdObject {
    private String adId;
    private String adImageUrl;
    private String bannerImageUrl;
    private String adUrl;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
}
