// Stand-in for the ad SDK class com.facebook.FacebookSdk, the Facebook SDK entry point.
package com.facebook;

public final class FacebookSdk {

    // Sets the Facebook application id; ignored here
    public static void setApplicationId(String applicationId) {
    }
}
