// Stand-in for the ad SDK class com.facebook.ads.AdOptionsView, that loads nothing and always fails.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    public enum Orientation {
        HORIZONTAL
    }

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout,
            Orientation orientation, int iconSizeDp) {
        // Shows no AdChoices icon; all arguments are ignored.
        super(context);
    }
}
