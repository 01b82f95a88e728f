// Stand-in for the ad SDK class com.google.android.gms.ads.l_2 (InterstitialAd), that loads nothing and always fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// l_2: the interstitial ad
public class l_2 {
    private c_2 listener;

    public l_2(Context context) {
    }

    // f(String): setAdUnitId
    public void f(String adUnitId) {
    }

    // d(c_2): setAdListener
    public void d(c_2 listener) {
        this.listener = listener;
    }

    // c(e_2): loadAd
    public void c(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.H(3); // 3: no fill
            }
        });
    }

    // b(): isLoaded()
    public boolean b() {
        return false;
    }

    // i(): show()
    public void i() {
    }
}
