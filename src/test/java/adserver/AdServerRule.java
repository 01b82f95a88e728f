/*
 * A JUnit rule wrapped around each test: before starts the server and swaps serverUrl, and after
 * stops it and puts the old address back. Between them, network and online switch the shadow
 * ConnectivityManager's active network, started reads what an activity launched, and until runs
 * the main looper while background work finishes.
 */
package adserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import utils.AdUnitIds;

/** Starts the ad-server stand-in on a free loopback port and points AdUnitIds.serverUrl at it. */
public class AdServerRule extends ExternalResource {
    public AdServer server;
    private String savedUrl;
    private Context app;
    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Override
    protected void before() throws IOException {
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The starting network is kept so network(true) can bring the same one back after going
        // offline.
        network = connectivity.getActiveNetworkInfo();
        // Port 0 lets the system pick a free port, which server.url() then reports.
        server = AdServer.start(0);
        savedUrl = AdUnitIds.serverUrl;
        AdUnitIds.serverUrl = server.url();
    }

    @Override
    protected void after() {
        server.stop();
        // Putting back the old address keeps one test's server from leaking into the next test.
        AdUnitIds.serverUrl = savedUrl;
    }

    /** The phone goes online or offline. */
    public void network(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /** The phone goes online or offline, and the connectivity change is broadcast. */
    public void online(boolean online) {
        network(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to its receivers before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen or the link that the activity started last. */
    public static String started(Activity activity) {
        // Each call takes the next started intent off the shadow's queue; an intent with no
        // component, such as a link, reports its data string.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void until(BooleanSupplier condition) {
        // The loop gives up without failing after 10 s, so callers assert the condition
        // afterwards, as LoadersTest.loadAll does.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling runs whatever was posted to the main thread meanwhile, so answers delivered
            // there can arrive.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
