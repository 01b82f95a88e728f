// Stand-in for the ad SDK class com.google.android.gms.ads.c_2 (AdListener), that loads nothing and always fails.
package com.google.android.gms.ads;

// c_2: the ad listener
public abstract class c_2 {

    // E(): the ad was closed
    public void E() {
    }

    // H(int): the ad failed to load, with an error code
    public void H(int errorCode) {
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
}
