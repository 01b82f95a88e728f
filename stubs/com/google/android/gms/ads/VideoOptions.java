// Stand-in for the ad SDK class com.google.android.gms.ads.VideoOptions, that loads nothing and always fails.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
