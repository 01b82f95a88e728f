// Stand-in for the ad SDK class com.google.android.gms.ads.formats.b_2 (NativeAd), that loads nothing and always fails.
package com.google.android.gms.ads.formats;

// b_2: the native ad
public abstract class b_2 {

    // b_3: a native ad image; a NativeAd.Image so both names read the same images
    public static class b_3 extends NativeAd.Image {
    }
}
