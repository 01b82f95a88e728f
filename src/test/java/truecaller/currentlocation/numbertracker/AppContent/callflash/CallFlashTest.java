/*
 * Runs the call and message flash alerts under Robolectric with TorchLog installed as a shadow, so
 * each torch blink and its on time is recorded where the tests can read it. setUp grants the
 * camera, posts a sticky 80% battery broadcast, sets the default SMS package and stores on/off
 * times and counts in the "Color_Flash_light" preferences and PrefsHelper, so every test starts
 * from two 300 ms blinks for a call and one for a message. The tests then work switches, seek bars
 * and dialogs on the settings screens, or send phone-state broadcasts, posted notifications,
 * accessibility events and service start commands. Afterwards they compare TorchLog's counts and
 * the stored preferences. Helpers such as pref and setBoolean read and write through PrefsHelper
 * with the same keys the code under test uses.
 */
package truecaller.currentlocation.numbertracker.AppContent.callflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import truecaller.currentlocation.numbertracker.R;

/** Call and SMS flash alerts: the settings screens, the call receiver, the listeners and the flash service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TorchLog.class)
public class CallFlashTest {

    /**
     * Equal to the default SMS package set in setUp, so its notifications count as messages.
     */
    private static final String SMS_APP = "com.example.sms";
    /**
     * Any package that is not the SMS app; it flashes only once a boolean preference named after
     * the package is true.
     */
    private static final String CHAT_APP = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; this file holds the call and SMS on and off times in milliseconds.
     */
    private final SharedPreferences flash = app.getSharedPreferences("Color_Flash_light", 0);

    @Before
    public void setUp() {
        // TorchLog keeps its state in static fields, so it must be reset before each test.
        TorchLog.reset();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A sticky broadcast stays stored, so the code under test sees 80% whenever it reads the
        // last battery state.
        battery(80);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS_APP);
        // Calls flash twice, messages once, both 300 ms on (the default is 200) and 50 ms off.
        flash.edit().putInt("mypref_on_time", 300).putInt("mypref_off_time", 50)
                .putInt("mypref_sms_on_time", 300).putInt("mypref_sms_off_time", 50).commit();
        // Two blinks per call and one per message, the counts the flashes helper checks.
        PrefsHelper.getInstance().putIntPref(app.getString(R.string.pref_flash_amount_key), 2, app);
        PrefsHelper.getInstance().putIntPref(app.getString(R.string.flash_per_sms_key), 1, app);
    }

    private int intPref(int key) {
        // Reads 0 for a key that was never stored.
        return PrefsHelper.getInstance().getIntPref(app.getString(key), 0, app);
    }

    private static CompoundButton sw(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void clickInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // The dismiss is posted, so the looper must run before the dialog can report closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void switchesStoreAtOnceAndShowTheStoredStateAgain() {
        // Paired by index: switch i stores its state under key i.
        int[] switches = {R.id.call_alerts, R.id.switch_sms, R.id.switch_normal, R.id.switch_vibrate, R.id.switch_silent};
        int[] keys = {R.string.pref_call_mode_key, R.string.pref_sms_key, R.string.pref_normal_mode_key, R.string.pref_vibrate_key, R.string.pref_silent_key};
        CallFlashSettingsActivity screen = Robolectric.setupActivity(CallFlashSettingsActivity.class);
        // Unlike the others, the screen-off switch starts off; 15 % is the battery threshold shown
        // when none is stored.
        assertFalse(sw(screen, R.id.switch_screen_off).isChecked());
        assertEquals("15 %", text(screen, R.id.batteryPercentCount));
        for (int i = 0; i < switches.length; i++) {
            assertTrue(sw(screen, switches[i]).isChecked());
            sw(screen, switches[i]).setChecked(false);
            // Read with a default of true, so false here proves false was written and not merely
            // missing.
            assertFalse(pref(keys[i], true));
        }
        CallFlashSettingsActivity again = Robolectric.setupActivity(CallFlashSettingsActivity.class);
        for (int id : switches) assertFalse(sw(again, id).isChecked());

        again.findViewById(R.id.call_setting_layout).performClick();
        assertEquals(IncomingCallActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.sms_setting_layout).performClick();
        assertEquals(IncomingSMSActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenOffSwitchAsksToConfirmAndNoTurnsItBackOff() {
        CallFlashSettingsActivity screen = Robolectric.setupActivity(CallFlashSettingsActivity.class);
        // Checking the switch stores true at once and opens the confirmation; answering "no" takes
        // back both the switch and the stored value.
        sw(screen, R.id.switch_screen_off).setChecked(true);
        assertTrue(pref(R.string.SCREEN_OFF_ON, false));
        clickInLatestDialog(R.id.no);
        assertFalse(sw(screen, R.id.switch_screen_off).isChecked());
        assertFalse(pref(R.string.SCREEN_OFF_ON, true));

        sw(screen, R.id.switch_screen_off).setChecked(true);
        clickInLatestDialog(R.id.yes);
        // A fresh screen reads the stored true after "yes".
        assertTrue(sw(Robolectric.setupActivity(CallFlashSettingsActivity.class), R.id.switch_screen_off).isChecked());
    }

    @Test
    public void smsSwitchWithoutAccessAsksForNotificationAccess() {
        ActivityController<CallFlashSettingsActivity> controller = Robolectric.buildActivity(CallFlashSettingsActivity.class).setup();
        CompoundButton sms = sw(controller.get(), R.id.switch_sms);
        // Starts from off so the next setChecked(true) fires the listener.
        sms.setChecked(false);

        sms.setChecked(true);
        assertTrue(pref(R.string.pref_sms_key, false));
        // The value is already stored as true while the dialog is open; cancel turns it back off.
        clickInLatestDialog(R.id.cancel_btn);
        assertFalse(sms.isChecked());
        assertFalse(pref(R.string.pref_sms_key, true));

        // Off to the system screen and back without access: off.
        sms.setChecked(true);
        clickInLatestDialog(R.id.ok_btn);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(controller.get()).getNextStartedActivity().getAction());
        // Pausing and resuming stands for coming back from the system screen, where access is
        // checked again; still without access, the switch goes off.
        controller.pause().resume();
        assertFalse(sms.isChecked());

        // Back with the accessibility service turned on: stays on, and later asks nothing.
        sms.setChecked(true);
        clickInLatestDialog(R.id.ok_btn);
        // Lists MyAccessibilityService as enabled, which the screen accepts as access.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.setComponentName(new ComponentName(app, MyAccessibilityService.class));
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
        controller.pause().resume();
        assertTrue(sms.isChecked());
        assertTrue(pref(R.string.pref_sms_key, false));
        // With access granted, turning the switch on again opens no new dialog, so the latest
        // dialog is still the same object.
        Dialog last = ShadowDialog.getLatestDialog();
        sms.setChecked(false);
        sms.setChecked(true);
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void batteryDialogStoresThePercentageNeverBelowTen() {
        CallFlashSettingsActivity screen = Robolectric.setupActivity(CallFlashSettingsActivity.class);
        screen.findViewById(R.id.battery_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.battery_threshdold_seekbar);
        // The seek bar opens at the stored threshold, 15 by default.
        assertEquals(15, bar.getProgress());
        bar.setProgress(40);
        // Moving the bar stores the value at once and updates both the dialog and the screen text.
        assertEquals(40, intPref(R.string.pref_battery_percent));
        assertEquals("40 %", ((TextView) dialog.findViewById(R.id.battery_threshdold_txt)).getText().toString());
        assertEquals("40 %", text(screen, R.id.batteryPercentCount));

        bar.setProgress(4);
        // Progress 4 is stored as 10, the floor.
        assertEquals(10, intPref(R.string.pref_battery_percent));
        clickInLatestDialog(R.id.save_battery_dialoug);
        // Save closes the dialog, and a new screen shows the stored 10 %.
        assertEquals("10 %", text(Robolectric.setupActivity(CallFlashSettingsActivity.class), R.id.batteryPercentCount));
    }

    /** 400 ms on, 100 ms off, 3 flashes; Test runs; then stop, start and stop at once: no blink. */
    private static void barsAndTest(Activity screen, int onBar, int offBar, int countBar, int test) {
        ((SeekBar) screen.findViewById(onBar)).setProgress(4);
        ((SeekBar) screen.findViewById(offBar)).setProgress(1);
        ((SeekBar) screen.findViewById(countBar)).setProgress(2);
        // Progress 4, 1 and 2 mean 400 ms, 100 ms and 3 flashes, so the time bars step by 100 ms
        // and the count bar sits one below the count. The blinks are already counted when the
        // click returns.
        screen.findViewById(test).performClick();
        assertEquals("Stop Test", text(screen, test));
        assertEquals(3, TorchLog.blinks());
        assertTrue(TorchLog.shortestOn >= 400);

        screen.findViewById(test).performClick();
        screen.findViewById(test).performClick();
        screen.findViewById(test).performClick();
        assertEquals("Start Test", text(screen, test));
        assertEquals(0, TorchLog.blinks());
    }

    @Test
    public void callScreenStoresItsTimesAndCountAndTestsWithThem() {
        IncomingCallActivity screen = Robolectric.setupActivity(IncomingCallActivity.class);
        // Shows the count and on time stored in setUp.
        assertEquals("2 Time(s)", text(screen, R.id.call_flash_times_txt));
        assertEquals("300 ms", text(screen, R.id.call_on_time_txt));
        barsAndTest(screen, R.id.call_on_time_seekbar, R.id.call_off_time_seekbar, R.id.call_flash_times_seekbar, R.id.test_call_btn);
        // The bars wrote the times and the count on their own, before Save was pressed.
        assertEquals(400, flash.getInt("mypref_on_time", 0));
        assertEquals(100, flash.getInt("mypref_off_time", 0));
        assertEquals("100 ms", text(screen, R.id.call_off_time_txt));
        assertEquals(3, intPref(R.string.pref_flash_amount_key));
        // Save only closes the screen.
        screen.findViewById(R.id.save_call_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void smsScreenStoresItsTimesAndCountAndTestsWithThem() {
        // A count of 2 overrides setUp's 1; it shows as "2  Time(s)" with two spaces, and bar
        // progress 1 is the count minus one.
        PrefsHelper.getInstance().putIntPref(app.getString(R.string.flash_per_sms_key), 2, app);
        IncomingSMSActivity screen = Robolectric.setupActivity(IncomingSMSActivity.class);
        assertEquals("2  Time(s)", text(screen, R.id.flashtimes_txtview));
        assertEquals(1, ((SeekBar) screen.findViewById(R.id.flash_times_sms_seekbr)).getProgress());
        barsAndTest(screen, R.id.sms_on_time_seekbar, R.id.sms_off_time_seekbar, R.id.flash_times_sms_seekbr, R.id.test_sms_dialoug);
        assertEquals(400, flash.getInt("mypref_sms_on_time", 0));
        assertEquals(100, flash.getInt("mypref_sms_off_time", 0));
        assertEquals(3, intPref(R.string.flash_per_sms_key));
        // The test ran with the SMS on time, not the call one (300 ms).
        assertEquals(400, screen.onTimeMs);
        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    private void battery(int level) {
        // Sticky, so later readers of the battery state see this level; only EXTRA_LEVEL is set.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
    }

    private void setBoolean(String key, boolean value) {
        // Also used with package names as keys, which is how an app's flashing is switched on.
        PrefsHelper.getInstance().putBooleanPref(key, value, app);
    }

    private void setBoolean(int key, boolean value) {
        setBoolean(app.getString(key), value);
    }

    /** The waiting flash blinks so often, each time 300 ms on. */
    private static void flashes(int times) {
        assertEquals(times, TorchLog.blinks());
        assertTrue(TorchLog.shortestOn >= 300);
    }

    private boolean pref(int key, boolean byDefault) {
        return PrefsHelper.getInstance().getBooleanPref(app.getString(key), byDefault, app);
    }

    private void phone(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // A null state sends the broadcast without EXTRA_STATE.
        if (state != null) intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        app.sendBroadcast(intent);
        // Broadcasts reach their receivers through the main looper, so idle runs the receiver and
        // what it posts before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stamped so many ms ago. */
    private Notification notification(long age) {
        return new Notification.Builder(app, "messages").setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis() - age).setTicker("New message").build();
    }

    private int posted(NotificationService service, String pkg, long age) {
        // Posted as notification id 1 under this process's uid and user; the blink count is read
        // right after the call returns.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0,
                notification(age), Process.myUserHandle(), null, 0));
        return TorchLog.blinks();
    }

    private int posted(NotificationService service, String pkg) {
        return posted(service, pkg, 0);
    }

    private int event(MyAccessibilityService service, String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(pkg);
        // The notification rides as the event's parcelable data, the way notification-state events
        // carry it.
        event.setParcelableData(notification(0));
        service.onAccessibilityEvent(event);
        return TorchLog.blinks();
    }

    @Test
    public void ringingBlinksWithTheCallSettingsAndIdleOrOffhookStops() {
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        // Ringing stores call_active, which the notification paths check before flashing.
        assertTrue(pref(R.string.call_active, false));
        flashes(2);

        // IDLE ends the call and stops the flash service where it runs.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CameraBlinkFlashServices.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(pref(R.string.call_active, false));
        assertEquals(CameraBlinkFlashServices.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // A flash still to come stops at its next blink once the call is answered.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        // Answered right after ringing, so the flash still waiting finds the call answered at its
        // next blink and blinks nothing.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(0, TorchLog.blinks());
    }

    @Test
    public void noCallFlashOnLowBatteryCallSwitchOffNoCameraPermissionOrADisallowedRinger() {
        // At 15%, the default threshold, no flash; at 16% the checks go on to the call switch, so
        // the threshold itself still blocks.
        battery(15);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(-1, TorchLog.blinks());

        battery(16);
        setBoolean(R.string.pref_call_mode_key, false);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(-1, TorchLog.blinks());

        setBoolean(R.string.pref_call_mode_key, true);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(-1, TorchLog.blinks());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Silent ringer with the silent switch off; the broadcast with no state that follows must
        // not start a flash either.
        setBoolean(R.string.pref_silent_key, false);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(null);
        assertEquals(-1, TorchLog.blinks());
    }

    @Test
    public void notificationListenerFlashesForSmsAndForAppsThatAreOn() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // One blink, from the per-SMS count set in setUp.
        assertEquals(1, posted(service, SMS_APP));
        assertTrue(TorchLog.shortestOn >= 300);
        // Only a message that has just arrived flashes, not one stamped 5 s ago.
        assertEquals(-1, posted(service, SMS_APP, 5000));
        assertEquals(-1, posted(service, CHAT_APP));
        setBoolean(CHAT_APP, true);
        // For apps other than the SMS app the count comes from BatteryChecker's
        // MISSED_FLASH_COUNT, not the per-SMS setting.
        assertEquals(BatteryChecker.getInstance().MISSED_FLASH_COUNT, posted(service, CHAT_APP));

        // Not during a call, nor with messages switched off.
        setBoolean(R.string.call_active, true);
        assertEquals(-1, posted(service, SMS_APP));
        setBoolean(R.string.call_active, false);
        setBoolean(R.string.pref_sms_key, false);
        assertEquals(-1, posted(service, SMS_APP));
    }

    @Test
    public void accessibilityServiceFlashesForSmsAndForAppsThatAreOn() {
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class).create().get();
        assertEquals(1, event(service, SMS_APP));
        assertTrue(TorchLog.shortestOn >= 300);
        assertEquals(-1, event(service, CHAT_APP));
        setBoolean(CHAT_APP, true);
        assertEquals(BatteryChecker.getInstance().MISSED_FLASH_COUNT, event(service, CHAT_APP));
        // The "android" package starts no flash even with its preference on.
        setBoolean("android", true);
        assertEquals(-1, event(service, "android"));

        // Vibrate mode follows its own switch, not the silent one.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        setBoolean(R.string.pref_vibrate_key, false);
        setBoolean(R.string.pref_silent_key, true);
        assertEquals(-1, event(service, CHAT_APP));

        // 10% is below the 15% threshold.
        battery(10);
        assertEquals(-1, event(service, SMS_APP));
    }

    private ServiceController<CameraBlinkFlashServices> flashService(String trigger) {
        Intent intent = new Intent(app, CameraBlinkFlashServices.class);
        if (trigger != null) intent.putExtra(app.getString(R.string.feature_type), trigger);
        // The trigger name goes under the feature_type string key; create is followed by
        // startCommand with flags 0 and start id 1.
        return Robolectric.buildService(CameraBlinkFlashServices.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void flashServiceBlinksWithItsTriggersTimingsAndStopsItselfAlsoForABadNameOrNoIntent() {
        CameraBlinkFlashServices service = flashService(FlashTrigger.SMS.name()).get();
        // Starts in the foreground with a notification before it blinks.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        flashes(1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        service = flashService(FlashTrigger.CALL.name()).get();
        flashes(2);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A name that is no FlashTrigger value makes the service stop itself.
        assertTrue(shadowOf(flashService("BLINK").get()).isStoppedBySelf());
        service = Robolectric.buildService(CameraBlinkFlashServices.class).create().get();
        // A null intent, as a restarted service can get, also ends in stopSelf.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        flashService(null);
        assertEquals(-1, TorchLog.blinks());
        // A call that ended before the service started: it stops at once; other triggers flash.
        setBoolean(R.string.pref_call_off_key, true);
        assertTrue(shadowOf(flashService(FlashTrigger.CALL.name()).get()).isStoppedBySelf());
        assertEquals(-1, TorchLog.blinks());
        flashService(FlashTrigger.NOTIFICATION.name());
        assertEquals(3, TorchLog.blinks());
    }

    @Test
    public void aFailingCameraIsGivenBackAndCrashesNothing() {
        // Makes every camera use fail; each path below must catch it and blink nothing.
        TorchLog.failing = true;
        assertEquals(0, posted(Robolectric.buildService(NotificationService.class).create().get(), SMS_APP));
        assertEquals(0, event(Robolectric.buildService(MyAccessibilityService.class).create().get(), SMS_APP));
        flashService(FlashTrigger.SMS.name());
        assertEquals(0, TorchLog.blinks());
        Robolectric.setupActivity(IncomingSMSActivity.class).findViewById(R.id.test_sms_dialoug).performClick();
        assertEquals(0, TorchLog.blinks());
        Robolectric.setupActivity(IncomingCallActivity.class).findViewById(R.id.test_call_btn).performClick();
        assertEquals(0, TorchLog.blinks());
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(0, TorchLog.blinks());
        // held is empty, so no failed path kept the camera.
        assertTrue(TorchLog.held.isEmpty());
    }

    @Test
    public void smsScreenLeftWithinASecondShowsNoAdDialogLater() {
        // The static interstitialErrorState is set before the screen opens.
        CallFlashSettingsActivity.interstitialErrorState = "1";
        ActivityController<IncomingSMSActivity> screen = Robolectric.buildActivity(IncomingSMSActivity.class).setup();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // After back, pause, stop and destroy, one more second of the main looper runs the delayed
        // work of that second, and no dialog may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
