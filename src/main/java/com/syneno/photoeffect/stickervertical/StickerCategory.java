package com.syneno.photoeffect.stickervertical;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.onlineImage.OnlineImageLoader;
import org.aurona.lib.resource.WBImageRes;

/**
 * An entry of the vertical sticker panel. As a group (a tab of the category strip) it holds its
 * stickers and the pages they take; an online group is one of the store that is not downloaded yet
 * and takes one page with its banner. As a sticker (a cell of a page) it is the picture itself,
 * from the assets or from a downloaded group's folder.
 */
public class StickerCategory extends WBImageRes {
    private final List<StickerCategory> stickers = new ArrayList<StickerCategory>();
    private int startPage;
    private int pageCount = 1;
    private boolean onlineGroup;
    private boolean isNew;
    private boolean locked;
    private boolean fromAssets;
    private String iconUrl;

    public List<StickerCategory> getStickers() {
        return stickers;
    }

    public int getStartPage() {
        return startPage;
    }

    void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public boolean isOnlineGroup() {
        return onlineGroup;
    }

    void setOnlineGroup(boolean onlineGroup) {
        this.onlineGroup = onlineGroup;
    }

    public boolean isNew() {
        return isNew;
    }

    void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isFromAssets() {
        return fromAssets;
    }

    void setFromAssets(boolean fromAssets) {
        this.fromAssets = fromAssets;
    }

    void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** Where the picture is: the assets, or a file on the device. */
    public void setLocation(LocationType location) {
        setImageType(location);
    }

    /**
     * The icon for the strip. A local icon is returned at once; an online group's icon comes from
     * the store and is put into iconView when it arrives, unless the view shows another group by
     * then.
     */
    public Bitmap loadIcon(final ImageView iconView, ImageView newBadge) {
        if (!onlineGroup) {
            return getIconBitmap();
        }
        iconView.setTag(iconUrl);
        return AsyncImageLoader.getInstance().loadImage(iconView.getContext(), iconUrl, new OnlineImageLoader.ImageCallback() {
            @Override
            public void onImageLoadFinish(Bitmap bitmap) {
                if (iconUrl.equals(iconView.getTag())) {
                    iconView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onImageLoadFailed(Exception e) {
            }
        }, iconView.getWidth());
    }
}
