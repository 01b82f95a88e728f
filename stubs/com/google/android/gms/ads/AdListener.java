// Stand-in for the ad SDK class com.google.android.gms.ads.AdListener, that loads nothing and always fails.
package com.google.android.gms.ads;

public abstract class AdListener {

    // E(): the ad was closed
    public void E() {
    }

    // M(): the user left the app from the ad
    public void M() {
    }

    // V(): the ad loaded
    public void V() {
    }

    // W(): the ad opened
    public void W() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }
}
