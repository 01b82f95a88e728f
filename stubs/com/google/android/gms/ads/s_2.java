// Stand-in for the ad SDK class com.google.android.gms.ads.s_2 (VideoController), that loads nothing and always fails.
package com.google.android.gms.ads;

// s_2: the video controller; a VideoController so formats.j_2 can return it from j()
public class s_2 extends VideoController {

    // b(s_2.a): setVideoLifecycleCallbacks
    public void b(a callbacks) {
    }

    // a: the video lifecycle callbacks
    public abstract static class a extends VideoLifecycleCallbacks {
    }
}
