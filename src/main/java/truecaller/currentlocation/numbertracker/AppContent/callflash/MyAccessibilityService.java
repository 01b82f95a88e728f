package truecaller.currentlocation.numbertracker.AppContent.callflash;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Telephony;
import android.view.accessibility.AccessibilityEvent;

import truecaller.currentlocation.numbertracker.R;

/**
 * Accessibility service that blinks the camera flash when the default SMS app or an enabled app
 * posts a notification. onServiceConnected limits delivery to notification-state events.
 */
public class MyAccessibilityService extends AccessibilityService{

    /**
     * Tracks the torch state so toggleFlash knows which mode to set next. It starts false, so the
     * first toggle turns the torch on.
     */
    private boolean flashOn;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    /**
     * Set on the event thread just before a FlashTask starts, then read on the task's thread while
     * it runs.
     */
    private int flashCount, onDelay, offDelay;
    private SharedPreferences preferences;

    /**
     * True when the keyguard is up, or when the SCREEN_OFF_ON preference is false or unset.
     */
    private boolean isScreenAllowed(Context context) {
        boolean isScreenOffOn = PrefsHelper.getInstance().getBooleanPref(context.getString(R.string
                .SCREEN_OFF_ON),false,context);

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode() || (!isScreenOffOn );
    }

    /**
     * runFlashSequence must open the camera and read its parameters before this is called.
     */
    private void toggleFlash() {
        if (flashOn) {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            flashOn = false;
        } else {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParameters);
            flashOn = true;
        }
    }

    /**
     * Maps the ringer mode to a preference. Silent defaults to off; vibrate and normal default to
     * on. Any other mode gives false.
     */
    private boolean isRingerModeAllowed(Context context){
        boolean isStatusAllowed = false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                isStatusAllowed = PrefsHelper.getInstance().getBooleanPref(context.getString(R.string
                        .pref_silent_key),false,context);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                isStatusAllowed = PrefsHelper.getInstance().getBooleanPref(context.getString(R.string
                        .pref_vibrate_key),true,context);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                isStatusAllowed = PrefsHelper.getInstance().getBooleanPref(context.getString(R.string
                        .pref_normal_mode_key),true,context);
                break;

            default:
                isStatusAllowed =   false;
        }

        return isStatusAllowed;

    }

    private boolean isVibrateModeAllowed(Context context) {
        boolean isStatusAllowed = false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                isStatusAllowed = PrefsHelper.getInstance().getBooleanPref(context.getString(R.string
                        .pref_silent_key),false,context);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                isStatusAllowed = PrefsHelper.getInstance().getBooleanPref(context.getString(R.string
                        .pref_vibrate_key),true,context);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                isStatusAllowed = PrefsHelper.getInstance().getBooleanPref(context.getString(R.string
                        .pref_normal_mode_key),true,context);
                break;

            default:
                isStatusAllowed =   false;
        }

        return isStatusAllowed;
    }

    /**Pulse flash operation
     * give flash on state, wait, give flash off state, wait
     */
    public void pulseFlash() {

        // One cycle takes about onDelay + offDelay ms, so 50 + 50 gives 100 ms. The sleeps block
        // the calling thread, which is why this runs inside FlashTask.
        toggleFlash();

        try{
            Thread.currentThread().sleep(onDelay);
            toggleFlash();

            try{
                Thread.currentThread().sleep(offDelay);
            }catch(InterruptedException e){
                e.printStackTrace();
                // Restores the interrupt flag that sleep cleared.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }catch(InterruptedException e){
            e.printStackTrace();
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }


    /**Flash Blinking sequence */
    public void runFlashSequence() {

        try {
            // Camera.open takes the first back-facing camera and throws if another client holds it.
            camera = Camera.open();
            cameraParameters = camera.getParameters();
            camera.startPreview();

            // Runs up to flashCount cycles. pref_call_off_key is re-read before each cycle, so
            // setting it true elsewhere ends the sequence early. With a count of 0 the camera is
            // opened and released without flashing.
            for (int i = 0; i < flashCount; i++) {
                // Stop if it has stopped
                if (PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_call_off_key),false,getApplicationContext()) ) {
                    break;
                }

                pulseFlash();
            }
        } catch (Exception e) {
            // A camera that is missing or held by another app gives no flash this time.
            e.printStackTrace();
        } finally {
            // The camera is given back on every exit, so the torch goes off and it can be opened
            // again.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Used when the default SMS app can't be looked up. Replaced on API 19 and later.
     */
    String smsPackage = "com.android.mms";
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        final int eventType = event.getEventType();

        // Serves both as the sender check and as a preference key: an app counts as enabled only
        // if a boolean stored under its package name is true.
        String sourcePackage = (String) event.getPackageName();

        boolean isSourceAppAllowed = PrefsHelper.getInstance().getBooleanPref(sourcePackage,false,getApplicationContext());

        boolean isPowerOn = PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_power_key),true, getApplicationContext());

        boolean isSmsAllowed = PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_sms_key),true,getApplicationContext());

        boolean isNotificationAppsAllowed = PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_notification_apps_status),true,getApplicationContext());

        preferences = getSharedPreferences("Color_Flash_light", Context.MODE_PRIVATE);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                // If this throws, the previous value stays.
                smsPackage = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
            }
        } catch (Exception e) {}

        // SMS events are skipped while a call is active. They also need the power and SMS switches
        // on, an allowed ringer mode, an allowed screen state and battery above the threshold.
        if(sourcePackage.equals(smsPackage)){
            if (!PrefsHelper.getInstance().getBooleanPref(getResources().getString(R.string.call_active),false,getApplicationContext()) && (isPowerOn && isSmsAllowed) && isVibrateModeAllowed(getApplicationContext()) && isScreenAllowed(getApplicationContext()) && BatteryChecker.getInstance().isBatteryAboveThreshold(getApplicationContext())) {
                // Clears the stop flag so a sequence stopped earlier doesn't end this one at its
                // first check.
                PrefsHelper.getInstance().putBooleanPref(getResources().getString(R.string.pref_call_off_key),false,getApplicationContext());
                // Count defaults to 3 and each delay to 200 ms, about 3 × 400 = 1200 ms of
                // flashing.
                flashCount = PrefsHelper.getInstance().getIntPref(getString(R.string.flash_per_sms_key), BatteryChecker.getInstance().SMS_FLASH_COUNT, getApplicationContext());
                onDelay = preferences.getInt("mypref_sms_on_time", 200);
                offDelay = preferences.getInt("mypref_sms_off_time", 200);

                final FlashTask flashTask = new FlashTask();
                flashTask.execute();
            }
        }

        else  if(sourcePackage.equals("android") || sourcePackage.equals("com.android.systemui")){
            return;
        }


        // Notification event
        if ((isPowerOn && isSourceAppAllowed && isSmsAllowed && isNotificationAppsAllowed) && (BatteryChecker.getInstance().isBatteryAboveThreshold(getApplicationContext())) && event.getParcelableData() instanceof Notification && PrefsHelper.getInstance().hasPreference(sourcePackage,getApplicationContext()) && isRingerModeAllowed(getApplicationContext()) && eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED)
        {
					// Other apps need a stored entry set to true, every switch on, an allowed
					// ringer mode, battery above the threshold and a Notification payload. Events
					// from the default SMS app also reach this check.
					final FlashTask flashTask = new FlashTask();
                    PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_call_off_key),false,this);
                    PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_call_off_key),false,this);
                    // 3 cycles of 50 ms on and 50 ms off, about 300 ms.
                    flashCount = BatteryChecker.getInstance().MISSED_FLASH_COUNT;
                    onDelay = BatteryChecker.getInstance().FLASH_ON_TIME;
                    offDelay = BatteryChecker.getInstance().FLASH_OFF_TIME;
                    // execute runs tasks one at a time, so overlapping events queue instead of
                    // flashing together.
                    flashTask.execute();

				        }
        return;
    }


    class FlashTask extends AsyncTask<Void,Void,Void> {

        @Override
        public Void doInBackground(Void... voids) {
            runFlashSequence();

            return null;
        }
    }



    @Override
    public void onInterrupt() {
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityServiceInfo config = new AccessibilityServiceInfo();

        // Replaces any configured service info. Only notification-state events are delivered.
        config.eventTypes =  AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        config.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;


        // Events of one type arrive at most once per 100 ms.
        config.notificationTimeout = 100;

        this.setServiceInfo(config);


    }
}
