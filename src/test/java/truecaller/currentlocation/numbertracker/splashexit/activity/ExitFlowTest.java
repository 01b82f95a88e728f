/*
 * Checks the exit path. Back on the third splash screen asks for ExitActivity with a result and
 * finishes on OK. The exit screen fills its app grid from the ad server when online, or from the
 * cached exit_json when offline, and a rate dialog appears one second in. The AdServerRule field
 * provides the server, the online switch and until(), and fresh() resets the static
 * ThirdSplashActivity and AdUnitIds state before each test. Reading the grid is shared with
 * PromotedScreensTest.
 */
package truecaller.currentlocation.numbertracker.splashexit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static adserver.AdServerRule.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServerRule;
import truecaller.currentlocation.numbertracker.R;
import utils.AdUnitIds;

@RunWith(RobolectricTestRunner.class)
public class ExitFlowTest {
    @Rule
    public AdServerRule ad = new AdServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        ThirdSplashActivity.adFlag = "0";
        AdUnitIds.exitApps = new ArrayList<>();
    }

    /** The exit screen, after a connectivity change with the phone online or not. */
    private Activity exit(boolean online) {
        Activity exit = Robolectric.setupActivity(ExitActivity.class);
        // Goes online or offline only after setup, so the screen is already set up when the
        // connectivity change arrives.
        ad.online(online);
        return exit;
    }

    @Test
    public void backFromTheThirdSplashOpensExitForResultAndOkFinishesIt() {
        Activity third = Robolectric.setupActivity(ThirdSplashActivity.class);
        third.onBackPressed();
        ShadowActivity.IntentForResult asked = shadowOf(third).getNextStartedActivityForResult();
        // The third splash screen asks with request code 1001, and an OK result for that request
        // finishes it.
        assertEquals(1001, asked.requestCode);
        assertEquals(ExitActivity.class.getName(), asked.intent.getComponent().getClassName());
        shadowOf(third).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(third.isFinishing());
    }

    @Test
    public void onlineTheGridShowsTheAppsAndTheRateDialogOffersTheFirstNotInstalled() {
        PackageInfo compass = new PackageInfo();
        compass.packageName = "com.example.compass";
        // Installs com.example.compass so the dialog below passes over it as already installed.
        shadowOf(app.getPackageManager()).installPackage(compass);
        Activity exit = exit(true);
        // Loading is asynchronous, so until polls until the server's four apps are laid out as
        // tiles.
        AdServerRule.until(() -> PromotedScreensTest.grid(exit, R.id.rvAppList).getChildCount() == 4);
        // The installed Compass still appears in the grid; only the dialog passes over it.
        assertEquals("Compass,QR Scanner,Flashlight,Battery Info", PromotedScreensTest.names(PromotedScreensTest.grid(exit, R.id.rvAppList)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Shows the first app that is not installed: Compass is installed, so the next one, QR
        // Scanner, is offered.
        assertEquals("QR Scanner", ((TextView) dialog.findViewById(R.id.tv_title)).getText());
        dialog.findViewById(R.id.btn_install).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.qrscanner", started(exit));
        dialog.findViewById(R.id.rate_star_img3).performClick();
        // Star 3 opens the app's own market page and sets Rate_Dialog to true.
        assertEquals("market://details?id=" + app.getPackageName(), started(exit));
        assertTrue(AdUnitIds.getPrefBoolean(app, "Rate_Dialog"));
        exit.onBackPressed();
        // Back after rating starts nothing here, unlike the offline case, where it opens the
        // thank-you screen.
        assertNull(shadowOf(exit).getNextStartedActivity());

        // The "don't show again" row toggles the stored flag and closes the dialog.
        dialog.findViewById(R.id.noshowagain_layout).performClick();
        // The row flips the flag that rating set, so it reads false now.
        assertFalse(AdUnitIds.getPrefBoolean(app, "Rate_Dialog"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineShowsTheCachedAppsOrNoDataAndAfterRatingBackThanks() {
        // One cached app with an empty description and icon, in the shape the grid reads when
        // offline.
        AdUnitIds.setPrefString(app, "exit_json", "{\"data\":[{\"name\":\"Torch\",\"description\":\"\",\"icon\":\"\","
                + "\"link\":\"https://play.google.com/store/apps/details?id=com.example.torch\"}]}");
        Activity cached = exit(false);
        // There is no wait: the cached list shows at setup without the server.
        assertEquals("Torch", PromotedScreensTest.names(PromotedScreensTest.grid(cached, R.id.rvAppList)));
        // Offline the rate dialog offers no app; Rate stores the flag, and back then thanks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_ad).getVisibility());
        dialog.findViewById(R.id.done_rate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), started(cached));
        assertTrue(AdUnitIds.getPrefBoolean(app, "Rate_Dialog"));
        assertFalse(dialog.isShowing());
        cached.onBackPressed();
        Intent thanks = shadowOf(cached).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
        // Comparing the whole flags value requires exactly these two: a new task, with the old
        // task cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, thanks.getFlags());

        // An empty cache leaves nothing to list, so the no-data image shows and the grid is
        // hidden.
        AdUnitIds.setPrefString(app, "exit_json", "");
        Activity empty = exit(false);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.iv_nodata).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.rvAppList).getVisibility());
    }
}
