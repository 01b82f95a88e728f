/*
 * Sends each connectivity broadcast to the screen the receiver was built for, choosing the call by
 * that screen's type. A screen of any other type gets nothing.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import truecaller.currentlocation.numbertracker.AppContent.StartActivity;
import truecaller.currentlocation.numbertracker.splashexit.activity.ExitActivity;

/**
 * StartActivity and ExitActivity register it for connectivity changes. On each change it calls
 * the registering screen's loader entry, which checks the connection itself:
 * StartActivity.loadAdsIfOnline loads only when online, and ExitActivity.loadApps loads online
 * and shows the cached list offline.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * The screen that registered this receiver; the Context handed to onReceive is not used.
     */
    private final Context screen;

    public ConnectivityReceiver(Context screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The instanceof tests decide which loader entry runs.
        if (screen instanceof StartActivity) {
            ((StartActivity) screen).loadAdsIfOnline();
        } else if (screen instanceof ExitActivity) {
            ((ExitActivity) screen).loadApps();
        }
    }
}
