package adserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import utils.AdUnitIds;

/** Starts the ad-server stand-in on a free loopback port and points AdUnitIds.serverUrl at it. */
public class AdServerRule extends ExternalResource {
    public AdServer server;
    private String savedUrl;

    @Override
    protected void before() throws IOException {
        server = AdServer.start(0);
        savedUrl = AdUnitIds.serverUrl;
        AdUnitIds.serverUrl = server.url();
    }

    @Override
    protected void after() {
        server.stop();
        AdUnitIds.serverUrl = savedUrl;
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
