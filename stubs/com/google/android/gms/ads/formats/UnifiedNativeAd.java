// Stand-in for the ad SDK class com.google.android.gms.ads.formats.UnifiedNativeAd, that loads nothing and always fails.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public List<NativeAd.Image> getImages() {
        return Collections.emptyList();
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public VideoController getVideoController() {
        return null;
    }

    // a(): getAdvertiser()
    public String a() {
        return null;
    }

    // b(): getBody()
    public String b() {
        return null;
    }

    // c(): getCallToAction()
    public String c() {
        return null;
    }

    // d(): getHeadline()
    public String d() {
        return null;
    }

    // e(): getIcon()
    public NativeAd.Image e() {
        return null;
    }

    // f(): getImages(); generic so callers can read them as NativeAd.Image or b_2.b_3
    public <T extends NativeAd.Image> List<T> f() {
        return Collections.emptyList();
    }

    // g(): getPrice()
    public String g() {
        return null;
    }

    // h(): getStarRating()
    public Double h() {
        return null;
    }

    // i(): getStore()
    public String i() {
        return null;
    }

    // j(): getVideoController()
    public VideoController j() {
        return null;
    }
}
