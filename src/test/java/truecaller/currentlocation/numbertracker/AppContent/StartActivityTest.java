/*
 * Tests the home screen: the tiles that open other screens, the navigation drawer with its rate,
 * share and privacy items, the promoted-app header and dialog, and the counters filled from the
 * app list served by AdServerRule. The rule provides the server, an online switch and helpers:
 * until() waits for a condition, and started() gives the last start by the activity as its data
 * URI or its short class name. Before each test the static ThirdSplashActivity.interstitialFlag
 * and AdUnitIds.appList are reset, because both are shared across tests; load() switches the
 * connection on and waits until both counters read 4 and the list holds four apps.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static adserver.AdServerRule.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServerRule;

import model.AppItem;
import truecaller.currentlocation.numbertracker.AppContent.callblocker.CallBlockMainActivity;
import truecaller.currentlocation.numbertracker.AppContent.callflash.CallFlashSettingsActivity;
import truecaller.currentlocation.numbertracker.AppContent.searchcitymap.CityCodeActivity;
import truecaller.currentlocation.numbertracker.AppContent.searchcountrybymap.CountryCodeActivity;
import truecaller.currentlocation.numbertracker.AppContent.searchhistory.HistoryActivity;
import truecaller.currentlocation.numbertracker.AppContent.ussdcode.UssdcodeActivity;
import truecaller.currentlocation.numbertracker.R;
import truecaller.currentlocation.numbertracker.splashexit.activity.HotAppsActivityExit;
import truecaller.currentlocation.numbertracker.splashexit.activity.HotAppsActivitySplash;
import truecaller.currentlocation.numbertracker.splashexit.activity.ThirdSplashActivity;
import truecaller.currentlocation.numbertracker.splashexit.activity.WebActivity;
import utils.AdUnitIds;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule
    public AdServerRule ad = new AdServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        // "0" stops the home screen from requesting an interstitial; only the last test sets it to
        // "1".
        ThirdSplashActivity.interstitialFlag = "0";
        // An empty list means there are no promoted apps until load() runs.
        AdUnitIds.appList = new ArrayList<>();
    }

    /** The connection comes up and the home screen loads the promoted apps. */
    private void load(StartActivity home) {
        ad.online(true);
        // All three conditions must hold, so neither counter is read while the list is still being
        // filled.
        AdServerRule.until(() -> text(home.getWindow(), R.id.tv_counttop).equals("4")
                && text(home.getWindow(), R.id.tv_countslider).equals("4") && AdUnitIds.appList.size() == 4);
    }

    /**
     * Looks views up through a Window so that the same helper works both for the activity and for
     * dialogs.
     */
    private static String text(Window window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTileOpensItsScreen() {
        StartActivity home = Robolectric.setupActivity(StartActivity.class);
        // The two arrays are paired by index: tile i must start screens[i].
        int[] tiles = {R.id.setting, R.id.numberLocation, R.id.ussdCode, R.id.simcardInfo, R.id.locationInfo, R.id.bank,
                R.id.history, R.id.callblocker, R.id.flasher, R.id.citydialcode, R.id.countrydialcode};
        Class<?>[] screens = {SettingsActivity.class, MobileNumberLocationActivity.class, UssdcodeActivity.class,
                SimaActivity.class, CurrentAddressActivity.class, BankActivity.class, HistoryActivity.class,
                CallBlockMainActivity.class, CallFlashSettingsActivity.class, CityCodeActivity.class, CountryCodeActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each step sees only the
            // start made by its own tile.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void drawerTogglesAndRunsRateShareAndPolicy() {
        StartActivity home = Robolectric.setupActivity(StartActivity.class);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        View button = toolbar.getChildAt(1); // the navigation button, after the title
        assertTrue(button instanceof ImageButton);
        // The first click opens the drawer at START and the second closes it.
        button.performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        button.performClick();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        ListView items = home.findViewById(R.id.left_drawer);
        assertEquals("Rate for us", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.tv_drawer_name)).getText());

        // Item 0 opens the store page through a market: URI and saves Rate_Dialog as true.
        items.performItemClick(null, 0, 0);
        assertEquals("market://details?id=" + app.getPackageName(), started(home));
        assertTrue(AdUnitIds.getPrefBoolean(app, "Rate_Dialog"));

        // Item 1 wraps a text share in a chooser: the text is the app's store page and the stream
        // is an image served through the app's provider.
        items.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals("Share Image using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://truecaller.currentlocation.numbertracker.provider/shared_images/image.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The image is written to the external cache directory before it is shared, so the file
        // has content.
        assertTrue(new File(home.getExternalCacheDir(), "image.png").length() > 0);

        AdUnitIds.privacyLink = ad.server.url() + "privacy";
        // With a privacy link set, item 2 opens WebActivity; with the link null, it shows the
        // no-connection toast instead.
        items.performItemClick(null, 2, 2);
        assertEquals(".splashexit.activity.WebActivity", started(home));
        AdUnitIds.privacyLink = null;
        items.performItemClick(null, 2, 2);
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerHeaderShowsThePromotedAppsInTurnAndNoThanksClosesTheDialog() {
        StartActivity home = Robolectric.setupActivity(StartActivity.class);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // No list yet: the header opens this app's own store page.
        drawer.openDrawer(Gravity.START);
        home.findViewById(R.id.ll_applayout).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), started(home));
        drawer.closeDrawer(Gravity.START);

        // After loading, each click on the header opens the current app's link and then moves to
        // the next app, wrapping to the first after the fourth.
        load(home);
        // The list is copied so that the checks compare against the apps as they were loaded.
        ArrayList<AppItem> apps = new ArrayList<>(AdUnitIds.appList);
        drawer.openDrawer(Gravity.START);
        for (int i = 0; i < 4; i++) {
            assertEquals(apps.get(i).getName(), text(home.getWindow(), R.id.tv_appname));
            home.findViewById(R.id.ll_applayout).performClick();
            assertEquals(apps.get(i).getLink(), started(home));
        }
        assertEquals(apps.get(0).getName(), text(home.getWindow(), R.id.tv_appname));

        // 1.5 s after start the promoted-app dialog is showing, and "no thanks" dismisses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_nothanks).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlineTheCountersDialogAndAdsShowTheServersApps() {
        StartActivity home = Robolectric.setupActivity(StartActivity.class);
        // While offline, the top counter stays at 0.
        ad.online(false);
        assertEquals("0", text(home.getWindow(), R.id.tv_counttop));

        load(home);
        assertEquals("4", text(home.getWindow(), R.id.tv_counttop));
        assertEquals("4", text(home.getWindow(), R.id.tv_countslider));
        // After 1.5 s the dialog offers the first app in the list; Download dismisses it and opens
        // that app's link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppItem offered = AdUnitIds.appList.get(0);
        assertEquals(offered.getName(), text(dialog.getWindow(), R.id.dialog_ad_title));
        dialog.findViewById(R.id.dialog_download).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(offered.getLink(), started(home));

        // The top ad image and the slider open the two hot-apps screens.
        home.findViewById(R.id.iv_adtop).performClick();
        assertEquals(".splashexit.activity.HotAppsActivitySplash", started(home));
        home.findViewById(R.id.ll_sliderad).performClick();
        assertEquals(".splashexit.activity.HotAppsActivityExit", started(home));
    }

    @Test
    public void backWithinTheFirstSecondCancelsTheInterstitial() {
        // "1" makes the home screen schedule an interstitial to appear 1 s after it starts.
        ThirdSplashActivity.interstitialFlag = "1";
        // Not made visible: that runs the window's animations for 3 s, past the 1 s delay.
        ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class).create().start().resume();
        // Back is pressed and the activity destroyed before the delay runs out, so once 1 s has
        // passed no dialog may have been created.
        home.get().onBackPressed();
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
