// Stand-in for the ad SDK class com.google.android.gms.ads.formats.c_2 (NativeAdOptions), that loads nothing and always fails.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.t_2;

// c_2: the native ad options
public class c_2 {

    // a: the NativeAdOptions builder
    public static class a {

        // f(t_2): setVideoOptions
        public a f(t_2 videoOptions) {
            return this;
        }

        // a(): build(), makes the c_2
        public c_2 a() {
            return new c_2();
        }
    }
}
