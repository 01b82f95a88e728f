/*
 * Tests the settings screen and the system info screen it opens. Before each test the static
 * SettingsActivity.showAdFlag is reset to "0" and the app-op for writing system settings is set to
 * allowed. The flag is static, so it would otherwise carry over between tests, and without the
 * grant the screen opens the system's write-settings page as soon as it starts. Tone rows are
 * checked through activity-result round trips with RingtoneManager, the vibrate box through
 * Settings.System, and the ad hand-off between the two screens through the static flag.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import truecaller.currentlocation.numbertracker.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the WRITE_SETTINGS app-op for this app's uid and package; MODE_ALLOWED means the grant
     * is present, MODE_ERRORED means it is not.
     */
    private void writeSettingsGrant(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Before
    public void setUp() {
        SettingsActivity.showAdFlag = "0";
        writeSettingsGrant(AppOpsManager.MODE_ALLOWED);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tonePickersSetTheSystemDefaults() {
        int[] rows = {R.id.ringtone_select, R.id.notification_select, R.id.alarm_select};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        // With the write grant in place, startup opens no other screen.
        assertNull(shadow.getNextStartedActivity());
        for (int i = 0; i < rows.length; i++) {
            // Each row gets distinct URIs so that the old default can be told from the new one;
            // row 0, for example, goes from media/10 to media/20.
            Uri current = Uri.parse("content://media/internal/audio/media/" + (10 + i));
            Uri picked = Uri.parse("content://media/internal/audio/media/" + (20 + i));
            // The current default is set before the click because the picker intent must carry it
            // as EXTRA_RINGTONE_EXISTING_URI.
            RingtoneManager.setActualDefaultRingtoneUri(app, types[i], current);
            activity.findViewById(rows[i]).performClick();
            ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
            assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, request.intent.getAction());
            // The fallback of -1 makes a missing type extra fail this check.
            assertEquals(types[i], request.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
            assertEquals(current, request.intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

            // A cancelled pick changes nothing; a picked tone becomes the default of its kind.
            shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            assertEquals(current, RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
            // A second click is needed because the cancelled result has used up the first request.
            activity.findViewById(rows[i]).performClick();
            request = shadow.getNextStartedActivityForResult();
            // The chosen tone comes back in EXTRA_RINGTONE_PICKED_URI and is written as the
            // default for that row's type.
            shadow.receiveResult(request.intent, Activity.RESULT_OK,
                    new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
            assertEquals(picked, RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
        }
    }

    @Test
    public void vibrateWhenRingingAndVibrationRow() throws Exception {
        // The checkbox shows the stored vibrate_when_ringing value at startup, and each click
        // writes 0 or 1 back.
        Settings.System.putInt(app.getContentResolver(), "vibrate_when_ringing", 1);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        CheckBox box = activity.findViewById(R.id.virb_ringing);
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "vibrate_when_ringing"));
        box.performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "vibrate_when_ringing"));

        // While activity checks are off, Robolectric records a start even for a component that
        // does not exist, so its class name can be read.
        activity.findViewById(R.id.vibration_select).performClick();
        assertEquals("com.android.settings.personalvibration.SelectPatternDialog",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Where no such screen exists, starting it throws.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.vibration_select).performClick();
        // With checks on, the unresolvable start throws and the screen answers with this toast
        // instead of crashing.
        assertEquals("Not Supported by Device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheWriteGrantSettingsAsksForIt() {
        // With MODE_ERRORED, startup opens the manage-write-settings page for the app's own
        // package URI.
        writeSettingsGrant(AppOpsManager.MODE_ERRORED);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
    }

    @Test
    public void systemInfoFromSettingsAndBack() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // The stand-in AdMob interstitial fails, so System Info will show the Facebook one.
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the interstitial load fail, and that failure sets the flag to "1".
        assertEquals("1", SettingsActivity.showAdFlag);
        settings.findViewById(R.id.systemInfo).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(SystemInfoActivity.class.getName(), open.getComponent().getClassName());

        // The captured intent is used to build SystemInfoActivity, the same way the system would
        // launch it.
        SystemInfoActivity info = Robolectric.buildActivity(SystemInfoActivity.class, open).setup().get();
        // Each row shows the matching Build field, and the API level is shown as its decimal
        // string.
        assertEquals(Build.MANUFACTURER, text(info, R.id.tv_manufacturer));
        assertEquals(Build.MODEL, text(info, R.id.tv_model));
        assertEquals(Build.VERSION.RELEASE, text(info, R.id.tv_android_version));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), text(info, R.id.tv_api_level));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 1 s the wait dialog has been shown and already dismissed, because the ad behind it
        // fails to load.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertFalse(wait.isShowing());

        info.findViewById(R.id.backBtn).performClick();
        assertTrue(info.isFinishing());
        // Leaving System Info resets the flag to "0".
        assertEquals("0", SettingsActivity.showAdFlag);

        // With the flag reset, the next visit asks for no interstitial.
        ShadowDialog.reset();
        Robolectric.buildActivity(SystemInfoActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
