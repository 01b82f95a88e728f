// Stand-in for the ad SDK class com.google.android.gms.ads.formats.NativeAd, that loads nothing and always fails.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public static class Image {

        public Drawable getDrawable() {
            // Always null; the SDK's Image returns its drawable.
            return null;
        }
    }
}
