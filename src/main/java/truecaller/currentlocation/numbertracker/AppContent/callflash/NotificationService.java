package truecaller.currentlocation.numbertracker.AppContent.callflash;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import truecaller.currentlocation.numbertracker.R;

/**
 * Notification listener that blinks the flash for SMS and app notifications, on API 19 and later
 * only.
 */
public class NotificationService extends NotificationListenerService {

    /**
     * Set in onCreate. runFlashSequence reads it, so no flash may start before onCreate.
     */
    Context appContext;
    private boolean flashOn;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    private int flashCount, onDelay, offDelay;
    private SharedPreferences preferences;




    /**
     * True when the keyguard is up, or when SCREEN_OFF_ON is false or unset.
     */
    private boolean isScreenAllowed(Context context) {
        boolean isScreenOffOn = PrefsHelper.getInstance().getBooleanPref(context.getString(R.string
                        .SCREEN_OFF_ON),false,context);

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode() || (!isScreenOffOn );
    }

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
     * Silent defaults to off; vibrate and normal default to on. Any other mode gives false.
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


    /**Pulse flash operation
     * give flash on state, wait, give flash off state, wait
     */
    public void pulseFlash() {

        // One cycle lasts about onDelay + offDelay ms and blocks the calling thread.
        toggleFlash();

        try{
            Thread.currentThread().sleep(onDelay);
            toggleFlash();

            try{
                Thread.currentThread().sleep(offDelay);
            }catch(InterruptedException e){
                e.printStackTrace();
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }catch(InterruptedException e){
            e.printStackTrace();
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }


    /** Flash Blinking sequence */
    public void runFlashSequence() {

        try {
            // Opens the first back-facing camera, which throws if another client holds it.
            camera = Camera.open();
            cameraParameters = camera.getParameters();
            camera.startPreview();

            // pref_call_off_key is re-read before each cycle, so it can end the sequence early.
            for (int i = 0; i < flashCount; i++) {
                // Stop if it has stopped
                if (PrefsHelper.getInstance().getBooleanPref(appContext.getString(R.string.pref_call_off_key),false,appContext) ) {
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
     * Called when the notification service first begins to run
     */
    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

    }

    /**
     * Called whenever a new notification appears in the status bar
     */
    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        int sdkInt = Build.VERSION.SDK_INT;

        String sourcePackage = notification.getPackageName();

        boolean isSourceAppAllowed = PrefsHelper.getInstance().getBooleanPref(sourcePackage,false,getApplicationContext());
        boolean isPowerOn = PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_power_key),true, getApplicationContext());
        boolean isSmsAllowed = PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_sms_key),true,getApplicationContext());
        boolean isNotificationAppsAllowed = PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_notification_apps_status),true,getApplicationContext());
        preferences = appContext.getSharedPreferences("Color_Flash_light", Context.MODE_PRIVATE);

        // Only handled from API 19 on
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {

            String smsPackage = null;
            try {
                smsPackage = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
            } catch (Exception e) {}

            // Only notifications stamped within the last 2000 ms continue, so a stale one that is
            // posted again does not flash.
            if (System.currentTimeMillis() - notification.getNotification().when < 2000) {

                // Stays empty when there is no ticker text. Non-SMS notifications without ticker
                // text never flash.
                String ticker = "";
                if (notification.getNotification().tickerText != null) {
                    ticker = notification.getNotification().tickerText.toString();

                }

                // sms notification
                if (sourcePackage.equalsIgnoreCase(smsPackage)) {
                    if (!PrefsHelper.getInstance().getBooleanPref(getResources().getString(R.string.call_active),false,appContext) && (isPowerOn && isSmsAllowed) && isRingerModeAllowed(getApplicationContext()) && isScreenAllowed(getApplicationContext()) && BatteryChecker.getInstance().isBatteryAboveThreshold(getApplicationContext())) {
                        PrefsHelper.getInstance().putBooleanPref(getResources().getString(R.string.pref_call_off_key),false,getApplicationContext());

                        // API 23 and below hand off to CameraBlinkFlashServices. API 26 and up
                        // flash here, because startBlinkService does nothing from 26 on. API 24
                        // and 25 use the service.
                        if (sdkInt <= Build.VERSION_CODES.M){
                            PrefsHelper.getInstance().startBlinkService(FlashTrigger.SMS.name(),appContext,CameraBlinkFlashServices.class.getSimpleName());
                        }else if(sdkInt >= Build.VERSION_CODES.O){
                            // Defaults are 3 cycles of 200 ms on and 200 ms off, about 1200 ms.
                            flashCount = PrefsHelper.getInstance().getIntPref(getString(R.string.flash_per_sms_key), BatteryChecker.getInstance().SMS_FLASH_COUNT, getApplicationContext());
                            onDelay = preferences.getInt("mypref_sms_on_time", 200);
                            offDelay = preferences.getInt("mypref_sms_off_time", 200);

                            final FlashTask flashTask = new FlashTask();
                            flashTask.execute();
                        }else{
                            PrefsHelper.getInstance().startBlinkService(FlashTrigger.SMS.name(),getApplicationContext(),CameraBlinkFlashServices.class.getSimpleName());
                        }

                        try {
                            // Clears any pending interrupt so the 1.5 s pause runs in full. The
                            // pause blocks the calling thread.
                            Thread.interrupted();
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!ticker.equalsIgnoreCase("")) { // social notification
                    // Unlike the SMS branch, this branch doesn't check the ringer mode.
                    if (!PrefsHelper.getInstance().getBooleanPref(getResources().getString(R.string.call_active),false,appContext) && (isPowerOn && isSourceAppAllowed) && (isScreenAllowed(getApplicationContext())) && isNotificationAppsAllowed && BatteryChecker.getInstance().isBatteryAboveThreshold(getApplicationContext())) {

                        final FlashTask flashTask = new FlashTask();
                        PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_call_off_key),false,this);
                        PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_call_off_key),false,this);
                        // 3 cycles of 50 ms on and 50 ms off, about 300 ms.
                        flashCount = BatteryChecker.getInstance().MISSED_FLASH_COUNT;
                        onDelay = BatteryChecker.getInstance().FLASH_ON_TIME;
                        offDelay = BatteryChecker.getInstance().FLASH_OFF_TIME;
                        flashTask.execute();
                    }
                }

            }
        }

    }

    class FlashTask extends AsyncTask<Void,Void,Void> {

        @Override
        public Void doInBackground(Void... voids) {
            runFlashSequence();

            return null;
        }
    }

    /**
     * Called whenever a notification is removed from the status bar
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
    }
}
