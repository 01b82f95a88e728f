/*
 * Holds static fields that outlive any one screen. The loaders write the ad unit ids and app
 * lists, and the splash, ad and exit screens read them. serverUrl is the base from which Decryptor
 * and the loaders build their requests. The preference helpers share one file named after the
 * package, so a value set with setPrefString is read back by getPrefString from any screen.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import model.AppItem;

/**
 * The app's shared ad state: the ad unit ids that the ad server's config answer fills, the
 * promoted apps and links that the loaders fill, the ad server's address, and the small
 * preference and connectivity helpers that the screens use.
 */
public class AdUnitIds {
    /** The ad server's address; loopback by default, where the stand-in in stubs/ listens. */
    public static String serverUrl = "http://127.0.0.1:8765/";

    public static String fbBannerId = "";
    public static String fbInterstitialId = "";
    public static String fbNativeId = "";
    public static String fbNativeBannerId = "";
    public static String admobBannerId = "";
    public static String admobInterstitialId = "";
    public static String admobNativeId = "";

    public static ArrayList<AppItem> appList = new ArrayList<>();
    public static ArrayList<AppItem> exitApps = new ArrayList<>();
    public static String privacyLink;
    public static String acLink;

    /**
     * Online only when an active network exists and reports connected; a missing
     * ConnectivityManager or no active network counts as offline, which is what
     * AdServerRule.network(false) produces.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * A key that was never set reads as false.
     */
    public static boolean getPrefBoolean(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setPrefString(Context context, String key, String value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPrefString(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, "");
    }
}
