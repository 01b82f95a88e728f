/*
 * Gathers the ad libraries' start-up behind one initialize() call; with an empty body, calling it
 * has no effect at any time.
 */
package truecaller.currentlocation.numbertracker.AppContent;

/**
 * Plain stand-in: the app's set-up of the ad SDKs (Audience Network and Mobile Ads). The ad SDKs
 * here are stand-ins themselves (stubs/) that need no set-up, so initialize() does nothing.
 */
public class AdInitializer {

    public void initialize() {
    }
}
