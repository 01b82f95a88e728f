// Stand-in for the ad SDK class com.google.android.gms.ads.AdRequest, that loads nothing and always fails.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
