// Stand-in for the ad SDK class com.facebook.j_2 (FacebookSdk), that loads nothing and always fails.
package com.facebook;

// j_2: the Facebook SDK entry point
public final class j_2 {

    // E(String): sets the Facebook application id; ignored here
    public static void E(String applicationId) {
    }
}
