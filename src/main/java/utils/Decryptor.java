/*
 * Builds the config request's address from AdUnitIds.serverUrl alone, so changing serverUrl, as
 * the tests do, moves every config request with it.
 */
package utils;

/**
 * The code hides the ad server's address in FirstSplashActivity.serverKey. Nothing is decoded
 * here: decrypt answers the ad-config address from AdUnitIds.serverUrl, whatever it is given.
 * The caller appends the request's timestamp.
 */
public class Decryptor {

    public static String decrypt(String key) {
        return AdUnitIds.serverUrl + "config?time=";
    }
}
