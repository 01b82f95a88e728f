package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import truecaller.currentlocation.numbertracker.AppContent.StartActivity;
import truecaller.currentlocation.numbertracker.splashexit.activity.ExitActivity;
import utils.AdUnitIds;

/**
 * StartActivity and ExitActivity register it for connectivity changes. When the phone is online
 * it calls the registering screen's loader entry: StartActivity.loadAdsIfOnline or
 * ExitActivity.loadApps.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final Context screen;

    public ConnectivityReceiver(Context screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AdUnitIds.isOnline(context)) {
            if (screen instanceof StartActivity) {
                ((StartActivity) screen).loadAdsIfOnline();
            } else if (screen instanceof ExitActivity) {
                ((ExitActivity) screen).loadApps();
            }
        }
    }
}
