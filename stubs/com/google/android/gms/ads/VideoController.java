// Stand-in for the ad SDK class com.google.android.gms.ads.VideoController, that loads nothing and always fails.
package com.google.android.gms.ads;

public class VideoController {

    /**
     * Callbacks are dropped and never called.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
