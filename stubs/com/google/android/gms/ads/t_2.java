// Stand-in for the ad SDK class com.google.android.gms.ads.t_2 (VideoOptions), that loads nothing and always fails.
package com.google.android.gms.ads;

// t_2: the video options
public class t_2 {

    // a: the VideoOptions builder
    public static class a {

        // a(): build(), makes the t_2
        public t_2 a() {
            return new t_2();
        }
    }
}
