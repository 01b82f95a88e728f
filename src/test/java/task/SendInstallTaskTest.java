/*
 * Checks that each SendInstallTask run reports one install to the test server and returns true,
 * and that it returns false without counting when no server answers.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServerRule;
import utils.AdUnitIds;

@RunWith(RobolectricTestRunner.class)
public class SendInstallTaskTest {
    @Rule
    public AdServerRule ad = new AdServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void eachRunCountsOneInstall() throws Exception {
        // get waits up to 10 s for the task's result and throws TimeoutException otherwise, which
        // fails the test.
        assertTrue(new SendInstallTask(app).execute("Mobile Number Tracker").get(10, TimeUnit.SECONDS));
        assertEquals(1, ad.server.installCount());
        assertTrue(new SendInstallTask(app).execute("Mobile Number Tracker").get(10, TimeUnit.SECONDS));
        // The count grows by one per run, so a second report is not merged with the first.
        assertEquals(2, ad.server.installCount());
    }

    @Test
    public void withNoServerTheReportFailsQuietly() throws Exception {
        AdUnitIds.serverUrl = "http://127.0.0.1:1/";
        assertFalse(new SendInstallTask(app).execute("Mobile Number Tracker").get(10, TimeUnit.SECONDS));
        assertEquals(0, ad.server.installCount());
    }
}
