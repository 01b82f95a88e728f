// Stand-in for the ad SDK class com.google.android.gms.ads.d_2 (AdLoader), that loads nothing and always fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.j_2;

// d_2: the ad loader
public class d_2 {
    private final c_2 listener;

    private d_2(c_2 listener) {
        this.listener = listener;
    }

    // a(e_2): loadAd
    public void a(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.H(3); // 3: no fill
            }
        });
    }

    // a: the AdLoader builder
    public static class a {
        private c_2 listener;

        public a(Context context, String adUnitId) {
        }

        // e(j_2.a): forUnifiedNativeAd
        public a e(j_2.a onLoaded) {
            return this;
        }

        // g(formats.c_2): withNativeAdOptions
        public a g(com.google.android.gms.ads.formats.c_2 options) {
            return this;
        }

        // f(c_2): withAdListener
        public a f(c_2 listener) {
            this.listener = listener;
            return this;
        }

        // a(): build(), makes the d_2
        public d_2 a() {
            return new d_2(listener);
        }
    }
}
