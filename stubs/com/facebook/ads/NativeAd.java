// Stand-in for the Facebook Audience Network SDK's native ad: it never loads (no fill), so it has no assets.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;

public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    /** An asset image: its address and size. */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String placementId;
    private AdListener listener;
    private View registeredView;
    private View.OnTouchListener touchListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        // Unlike the SDK, this never contacts a server: the listener always gets onError with
        // NO_FILL, posted to the main thread.
        NoFill.answer(this, listener);
    }

    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        loadAd();
    }

    public boolean isAdLoaded() {
        // This is always false because no ad ever loads here, while the SDK returns true after a
        // successful load.
        return false;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void destroy() {
        listener = null;
        registeredView = null;
    }

    /** Clears the view when there is no image; an image would come from the ad server, which is absent. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null && imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
