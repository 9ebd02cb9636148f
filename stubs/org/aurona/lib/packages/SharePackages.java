// Stand-in for the maker's base library list of share targets: the package names of the apps shared to.
package org.aurona.lib.packages;

public class SharePackages {
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String TWITTER = "com.twitter.android";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String QQ = "com.tencent.mobileqq";
    public static final String WEIBO = "com.sina.weibo";
}
