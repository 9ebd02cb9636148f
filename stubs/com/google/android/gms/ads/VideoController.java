// Stand-in for the Google Mobile Ads SDK's video controller: the ads here hold no video.
package com.google.android.gms.ads;

public class VideoController {
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean hasVideoContent() {
        return false;
    }
}
