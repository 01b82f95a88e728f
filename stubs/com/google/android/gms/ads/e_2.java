// Stand-in for the ad SDK class com.google.android.gms.ads.e_2 (AdRequest), that loads nothing and always fails.
package com.google.android.gms.ads;

// e_2: the ad request
public class e_2 {

    // a: the AdRequest builder
    public static class a {

        // d(): build(), makes the request
        public e_2 d() {
            return new e_2();
        }
    }
}
