// Stand-in for the ad SDK class com.facebook.ads.Ad, that loads nothing and always fails.
package com.facebook.ads;

public interface Ad {
}
