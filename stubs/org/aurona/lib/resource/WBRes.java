// Stand-in for the maker's base resource item: a named entry with an icon from res, assets or a file.
package org.aurona.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class WBRes {
    public enum LocationType { RES, ASSERT, CACHE, ONLINE, FILTERED }

    protected Context context;
    protected String name;
    protected String showText;
    protected boolean isShowText;
    protected int textColor;
    protected String iconFileName;
    protected int iconID;
    protected LocationType iconType;

    public void setContext(Context context) { this.context = context; }
    public Context getContext() { return context; }
    public Resources getResources() { return context == null ? null : context.getResources(); }
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setShowText(String showText) { this.showText = showText; }
    public String getShowText() { return showText; }
    public void setIsShowText(boolean isShowText) { this.isShowText = isShowText; }
    public boolean getIsShowText() { return isShowText; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public int getTextColor() { return textColor; }
    protected int textBgColor;
    public void setTextBgColor(int textBgColor) { this.textBgColor = textBgColor; }
    public int getTextBgColor() { return textBgColor; }
    /** True once a label background colour other than transparent has been given. */
    public boolean isSetTextBgColor() { return getTextBgColor() != 0; }
    public void setIconFileName(String iconFileName) { this.iconFileName = iconFileName; }
    public String getIconFileName() { return iconFileName; }
    public void setIconID(int iconID) { this.iconID = iconID; }
    public int getIconID() { return iconID; }
    public void setIconType(LocationType iconType) { this.iconType = iconType; }
    public LocationType getIconType() { return iconType; }

    /** Loads the icon from its location: a drawable id, an asset path or a file path. */
    public Bitmap getIconBitmap() {
        try {
            if (iconType == LocationType.RES && context != null) {
                return BitmapFactory.decodeResource(context.getResources(), iconID);
            }
            if (iconFileName == null) return null;
            if (iconType == LocationType.CACHE || iconType == LocationType.ONLINE) {
                return BitmapFactory.decodeFile(iconFileName);
            }
            if (context == null) return null;
            InputStream in = context.getAssets().open(iconFileName);
            try { return BitmapFactory.decodeStream(in); } finally { in.close(); }
        } catch (Exception e) {
            return null;
        }
    }
}
