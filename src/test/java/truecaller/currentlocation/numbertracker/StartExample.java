/*
 * Runs the app from launch to home. Each screen is built with Robolectric from the intent the
 * previous screen started. Values that arrive over the network are awaited with
 * AdServerRule.until, and timers are advanced with idleFor. print() and texts() write the visible
 * text of each window to standard output. The server is stopped in finally, so a failed step does
 * not leave it running.
 */
package truecaller.currentlocation.numbertracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;
import adserver.AdServerRule;
import utils.AdUnitIds;

/**
 * The start (README): runs the app on Robolectric as Android starts it. It starts the ad-server
 * stand-in at its default address, launches the launcher activity through its launcher intent,
 * lets the splash timer run, taps the splash buttons, and prints each screen that it reaches with
 * its texts, down to the home screen. Run: mvn -B -ntp -o test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        AdServer server = AdServer.start(AdServer.PORT);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // As on a phone, the last connectivity broadcast is sticky: screens get it when they register.
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

            Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // The ad ids arrive from the server asynchronously, so printing waits until the
            // interstitial id is filled.
            AdServerRule.until(() -> !AdUnitIds.admobInterstitialId.isEmpty());
            print(splash, "ad ids from the ad server: " + AdUnitIds.admobInterstitialId + ", ...");
            // Ten seconds of main-looper time run the splash timer that starts the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Reads each next screen from the intent the current one started, in place of a real
            // launch.
            Activity second = open(shadowOf(splash).getNextStartedActivity());
            print(second, "after 10 s");
            second.findViewById(R.id.btn_next).performClick();
            Activity third = open(shadowOf(second).getNextStartedActivity());
            print(third, "after tapping Next");
            third.findViewById(R.id.btn_start).performClick();
            Activity home = open(shadowOf(third).getNextStartedActivity());
            // Waits until both counters have moved off "0" and the app list has entries, so the
            // printed home screen shows loaded content.
            AdServerRule.until(() -> !((TextView) home.findViewById(R.id.tv_counttop)).getText().toString().equals("0")
                    && !((TextView) home.findViewById(R.id.tv_countslider)).getText().toString().equals("0") && AdUnitIds.appList.size() > 0);
            print(home, "after tapping Start, with the promoted apps loaded");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            // getLatestDialog returns the most recently shown dialog, the one that appears after
            // 1.5 s.
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("  its dialog, 1.5 s later: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Resolves the class named in the intent, so each screen is the one the app itself
        // targets; asSubclass throws if that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // views exist before they are read.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void print(Activity screen, String when) {
        System.out.println(screen.getClass().getSimpleName() + " (" + when + "):");
        System.out.println("  " + texts(screen.getWindow().getDecorView(), new StringBuilder()));
    }

    // The texts of the visible views, buttons in brackets.
    private static StringBuilder texts(View view, StringBuilder out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out, so blank labels add no separator.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            // The separator goes only between entries: a title followed by a Next button gives
            // "Title | [Next]".
            out.append(out.length() > 0 ? " | " : "").append(view instanceof Button ? "[" + text + "]" : text);
        }
        // The loop condition also checks for ViewGroup, so a leaf view runs no iterations and ends
        // the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
