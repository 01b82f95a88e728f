// Stand-in for the ad SDK class com.google.android.gms.ads.formats.NativeAdOptions, that loads nothing and always fails.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    public static class Builder {

        public Builder setVideoOptions(VideoOptions videoOptions) {
            // Video options are ignored here.
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
