// Stand-in for the ad SDK class com.google.android.gms.ads.formats.j_2 (UnifiedNativeAd), that loads nothing and always fails.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.s_2;

// j_2: the unified native ad; a UnifiedNativeAd so it can be passed to setNativeAd
public class j_2 extends UnifiedNativeAd {

    // j(): getVideoController(), as the short-named s_2
    @Override
    public s_2 j() {
        return null;
    }

    // a: the listener told when a j_2 has loaded
    public interface a {

        // v(j_2): onUnifiedNativeAdLoaded
        void v(j_2 ad);
    }
}
