/*
 * Checks the smaller promoted-app and info screens. HotAppsActivitySplash lists AdUnitIds.appList
 * and HotAppsActivityExit lists exitApps as tiles, and a tapped tile opens its store link.
 * WebActivity loads privacyLink, and ThankYouActivity finishes at two seconds. Each test sets the
 * static AdUnitIds values before it builds the screen. grid() and names() are also used by
 * ExitFlowTest.
 */
package truecaller.currentlocation.numbertracker.splashexit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import model.AppItem;
import truecaller.currentlocation.numbertracker.R;
import utils.AdUnitIds;

@RunWith(RobolectricTestRunner.class)
public class PromotedScreensTest {

    private static ArrayList<AppItem> apps(String... names) {
        ArrayList<AppItem> apps = new ArrayList<>();
        for (String name : names) {
            // Icon URLs use port 1 on the loopback address, so icon loads never leave the machine;
            // the link ends in com.example. followed by the name, for example com.example.torch.
            apps.add(new AppItem(name, "", "http://127.0.0.1:1/" + name + ".png", "https://play.google.com/store/apps/details?id=com.example." + name));
        }
        return apps;
    }

    /** The grid's tiles, each an icon over a name. */
    static ViewGroup grid(Activity activity, int id) {
        // The list view's first child is the grid that holds the tiles.
        return (ViewGroup) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
    }

    static String names(ViewGroup grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Joins the names with commas, with none before the first, for example compass,torch.
            names.append(i == 0 ? "" : ",").append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_app_name)).getText());
        }
        return names.toString();
    }

    @Test
    public void hotAppsListTheirAppsAndOpenTheTappedOnesLink() {
        AdUnitIds.appList = apps("compass", "torch");
        AdUnitIds.exitApps = apps("scanner");
        Activity splash = Robolectric.setupActivity(HotAppsActivitySplash.class);
        assertEquals("compass,torch", names(grid(splash, R.id.rv_hot_apps)));
        // Index 1 is torch, so the expected link is torch's.
        grid(splash, R.id.rv_hot_apps).getChildAt(1).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.torch", store.getDataString());

        // The exit version reads exitApps instead of appList, so only scanner is shown.
        Activity exit = Robolectric.setupActivity(HotAppsActivityExit.class);
        assertEquals("scanner", names(grid(exit, R.id.rv_hot_apps)));
    }

    @Test
    public void webActivityShowsThePrivacyLink() {
        AdUnitIds.privacyLink = "http://127.0.0.1:8765/privacy";
        WebView web = Robolectric.setupActivity(WebActivity.class).findViewById(R.id.wv_privacy);
        // The shadow records the URL passed to loadUrl, so the page itself is never fetched.
        assertEquals("http://127.0.0.1:8765/privacy", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void thankYouClosesTheAppAfterTwoSeconds() {
        Activity thanks = Robolectric.setupActivity(ThankYouActivity.class);
        // At 1900 ms, just under the delay, the screen is still open; 100 ms more reaches 2000 ms
        // and finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(thanks.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(thanks.isFinishing());
    }
}
