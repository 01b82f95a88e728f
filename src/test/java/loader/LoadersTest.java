/*
 * Runs the three app-list loaders against the test server and checks what each hands to its
 * listener. loadAll starts all three at once, with one Screen as the listener for every interface.
 * It waits until three answers arrive and fails if they don't. The first test checks the server's
 * data and the shared state the loaders write. The second checks that an unreachable server, and
 * an answer without an app list, both give empty lists.
 */
package loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServerRule;
import model.AppItem;
import utils.AdUnitIds;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    @Rule
    public AdServerRule ad = new AdServerRule();

    /** The screen that asks all three loaders. */
    static class Screen extends ContextWrapper implements RemoteAppsFetcher.SplashListener,
            AppListAdLoader.AppListListener, AppListParser.AppsListener {
        /**
         * One entry per callback, in arrival order; the tests don't rely on which loader answered
         * first.
         */
        final List<ArrayList<AppItem>> answers = new ArrayList<>();

        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onTopAdsLoaded(ArrayList<AppItem> apps) {
            answers.add(apps);
        }

        @Override
        public void onAppListLoaded(ArrayList<AppItem> apps) {
            answers.add(apps);
        }

        @Override
        public void onAppsLoaded(ArrayList<AppItem> apps) {
            answers.add(apps);
        }
    }

    private static Screen loadAll() {
        Screen screen = new Screen();
        new RemoteAppsFetcher().load(screen);
        new AppListAdLoader().load(screen);
        new AppListParser().load(screen);
        // until stops after 10 s, so the assertion below is what fails a run whose loaders never
        // answer.
        AdServerRule.until(() -> screen.answers.size() == 3);
        assertEquals(3, screen.answers.size());
        return screen;
    }

    @Test
    public void eachLoaderHandsOverTheServersAppsAndTheParserKeepsTheAnswer() throws Exception {
        Screen screen = loadAll();
        for (ArrayList<AppItem> apps : screen.answers) {
            assertEquals(4, apps.size());
            assertEquals("Compass", apps.get(0).getName());
            assertEquals("A plain compass with true north.", apps.get(0).getDescription());
            // The expected icon address is built from the server's own URL, so it follows the free
            // port chosen for each run.
            assertEquals(ad.server.url() + "icons/0.png", apps.get(0).getIconUrl());
            assertEquals("https://play.google.com/store/apps/details?id=com.example.compass", apps.get(0).getLink());
        }
        assertEquals(4, RemoteAppsFetcher.appCount);
        assertEquals(4, AppListParser.appCount);
        assertEquals(4, AdUnitIds.exitApps.size());
        assertEquals(ad.server.url() + "privacy", AdUnitIds.privacyLink);
        assertEquals("https://play.google.com/store/apps/developer?id=Example", AdUnitIds.acLink);
        // exit_json holds the stored server answer; parsing its data array again gives the same
        // four apps, the fourth being Battery Info.
        JSONObject kept = new JSONObject(AdUnitIds.getPrefString(screen, "exit_json"));
        assertEquals("Battery Info", AppListParser.parseApps(screen, kept.getJSONArray("data")).get(3).getName());
    }

    @Test
    public void noServerOrNoAppListGivesEmptyLists() {
        // Nothing listens on port 1; the config answer is JSON without an app list.
        for (String url : new String[]{"http://127.0.0.1:1/", ad.server.url() + "config?"}) {
            // Overwriting serverUrl is harmless here because AdServerRule.after puts the old value
            // back.
            AdUnitIds.serverUrl = url;
            // Set beforehand so the last assertion shows that a failed load leaves privacyLink as
            // it was.
            AdUnitIds.privacyLink = "kept";
            for (ArrayList<AppItem> apps : loadAll().answers) {
                assertTrue(apps.isEmpty());
            }
            assertEquals(0, RemoteAppsFetcher.appCount);
            assertEquals(0, AppListParser.appCount);
            assertEquals("kept", AdUnitIds.privacyLink);
        }
    }
}
