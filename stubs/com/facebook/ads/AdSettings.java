// Stand-in for the Facebook Audience Network SDK's settings: video never autoplays here.
package com.facebook.ads;

public class AdSettings {
    public static boolean isVideoAutoplay() {
        return false;
    }

    public static boolean isVideoAutoplayOnMobile() {
        return false;
    }
}
