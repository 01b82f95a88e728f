/*
 * Checks the launcher path. FirstSplashActivity, started from the package's launcher intent, loads
 * ad ids from the ad server, reports the install once and records that in the "gm" preference.
 * After ten seconds it moves on to the second and third splash screens and then to StartActivity.
 * Offline, no install is reported and gm stays "0".
 */
package truecaller.currentlocation.numbertracker.splashexit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServerRule;
import truecaller.currentlocation.numbertracker.AppContent.StartActivity;
import truecaller.currentlocation.numbertracker.R;
import utils.AdUnitIds;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    @Rule
    public AdServerRule ad = new AdServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /** Launches the launcher activity and waits for its ad-config answer. */
    private Activity launch() {
        // Clears the id so the wait below ends only on this launch's own answer, not on an id left
        // by an earlier launch.
        AdUnitIds.admobInterstitialId = "";
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the package's launcher intent points at this activity.
        assertEquals(FirstSplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(FirstSplashActivity.class, launcher).setup().get();
        AdServerRule.until(() -> !AdUnitIds.admobInterstitialId.isEmpty());
        return splash;
    }

    private String gm() {
        // gm is stored in the preferences file named after the package; it is null if it was never
        // written.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("gm", null);
    }

    private static Intent next(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherSetsTheAdIdsReportsTheInstallOnceAndMovesOnAfterTenSeconds() {
        Activity splash = launch();
        // The install report is asynchronous, so the test waits for the count before checking the
        // ids.
        AdServerRule.until(() -> ad.server.installCount() == 1);
        assertEquals("ca-app-pub-3940256099942544/1033173712", AdUnitIds.admobInterstitialId);
        assertEquals("1000000000000001_2000000000000002", AdUnitIds.fbInterstitialId);
        assertEquals("1000000000000001_2000000000000001", AdUnitIds.fbBannerId);
        assertEquals(1, ad.server.installCount());
        // gm "1" goes with the reported install; the offline test expects "0".
        assertEquals("1", gm());

        // Back on the first splash is ignored: 9.9 s later it has not finished and has started
        // nothing.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertFalse(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // The last 100 ms reach 10 s, when the screen finishes and starts the second splash
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        Intent second = shadowOf(splash).getNextStartedActivity();
        assertEquals(SecondSplashActivity.class.getName(), second.getComponent().getClassName());

        // next() taps one button and returns the intent that tap started.
        Intent third = next(Robolectric.buildActivity(SecondSplashActivity.class, second).setup().get(), R.id.btn_next);
        assertEquals(ThirdSplashActivity.class.getName(), third.getComponent().getClassName());
        Intent start = next(Robolectric.buildActivity(ThirdSplashActivity.class, third).setup().get(), R.id.btn_start);
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());

        // A second launch reports nothing more.
        launch();
        // Still 1 after the second launch: the install is reported only once.
        assertEquals(1, ad.server.installCount());
    }

    @Test
    public void offlineTheInstallWaitsForAnOnlineLaunch() {
        // With the network off, launch still returns because the interstitial id is filled, but no
        // install reaches the server.
        ad.network(false);
        launch();
        assertEquals("0", gm());
        assertEquals(0, ad.server.installCount());
    }
}
