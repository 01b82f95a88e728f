package truecaller.currentlocation.numbertracker.AppContent.callflash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import truecaller.currentlocation.numbertracker.R;

/**
 * Singleton holding fixed flash settings: 50 ms on, 50 ms off, 3 cycles for missed events and SMS.
 */
public class BatteryChecker {

    // Constant Variables
    public final int FLASH_ON_TIME = 50, FLASH_OFF_TIME = 50, MISSED_FLASH_COUNT = 3, SMS_FLASH_COUNT = 3;
    private static BatteryChecker instance = new BatteryChecker();
    private BatteryChecker() {

    }

    public static BatteryChecker getInstance() {

        return instance;
    }

    /**
     * Returns EXTRA_LEVEL from the sticky battery broadcast, or -1 if the extra is missing. If the
     * broadcast can't be read, returns the threshold preference itself (default 15).
     */
    public int getBatteryLevel(Context context) {


        try {
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            if (batteryIntent != null) {
                return batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            } else {
                return PrefsHelper.getInstance().getIntPref(context.getString(R.string.pref_battery_percent), 15, context);
            }
        } catch (Exception e) {
            return PrefsHelper.getInstance().getIntPref(context.getString(R.string.pref_battery_percent), 15, context);
        }
    }

    public boolean isBatteryAboveThreshold(Context context) {
        // Strictly greater: with the default of 15, a level of 15 fails and 16 passes. The
        // fallback value equals the threshold, so it always fails here.
        return getBatteryLevel(context) > PrefsHelper.getInstance().getIntPref(context.getString(R.string.pref_battery_percent), 15, context);
    }
}
