/*
 * Blinks the camera torch while an incoming call rings, when the user's settings allow it. On a
 * ringing broadcast it checks, in order, the power and call-mode switches, the battery level, the
 * lock-screen setting and the per-ringer-mode switches. It then either starts
 * CameraBlinkFlashServices or, on O and later, runs its own blink loop on an AsyncTask. The
 * ringing and call-end paths share a boolean preference, the call-off flag: it is cleared when a
 * ring is allowed and set when the call goes idle or off-hook. The loop reads this flag before
 * each blink.
 */
package truecaller.currentlocation.numbertracker.AppContent.callflash;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import truecaller.currentlocation.numbertracker.R;

public class CallReceiverBroadcast extends BroadcastReceiver {
    /**
     * Set by each onReceive call. shouldFlashForRingerMode and runFlashLoop read this field, not
     * their argument, so it must be assigned before they run.
     */
    Context              context;
    /**
     * Starts false, so the first toggle lights the torch. It must match the real torch state, or
     * the toggles invert.
     */
    private boolean      flashOn;
    private boolean      callInProgress = false;
    private Camera       camera;
    private Camera.Parameters cameraParams;
    /**
     * These three values are filled only on the O-and-later path, just before the task starts. The
     * two times are in milliseconds.
     */
    private int          repeatCount;
    private int          onTime;
    private int          offTime;
    private SharedPreferences prefs;

    // Check ringer mode and return whether flashing should proceed
    private boolean shouldFlashForRingerMode(Context context) {
        // This uses the stored field rather than the context parameter.
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getRingerMode();
        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                // Each ringer mode has its own switch, read with a default of true. A switch that
                // was never saved therefore allows flashing.
                if (!PrefsHelper.getInstance().getBooleanPref(this.context.getString(R.string.pref_silent_key), true, this.context)) {
                    return false;
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (!PrefsHelper.getInstance().getBooleanPref(this.context.getString(R.string.pref_vibrate_key), true, this.context)) {
                    return false;
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (!PrefsHelper.getInstance().getBooleanPref(this.context.getString(R.string.pref_normal_mode_key), true, this.context)) {
                    return false;
                }
                break;
            // Any other ringer value gives no flash.
            default:
                return false;
        }
        // Clearing the flag left set by the previous call's end lets the loop run. If it stayed
        // set, the loop would stop at its first check.
        PrefsHelper.getInstance().putBooleanPref(this.context.getString(R.string.pref_call_off_key), false, this.context);
        return true;
    }

    // Toggle flash on or off using camera parameters
    private void toggleTorch() {
        if (flashOn) {
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParams);
            flashOn = false;
        } else {
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParams);
            flashOn = true;
        }
    }

    private boolean isCallStatusActive(Context context) {
        return PrefsHelper.getInstance().getBooleanPref(context.getString(R.string.pref_call_status_key), false, context);
    }

    // Helper method for checking keyguard and preference
    private boolean shouldFlashOnCall(Context context) {
        boolean screenOffOn = PrefsHelper.getInstance().getBooleanPref(
                context.getString(R.string.SCREEN_OFF_ON), false, context);
        // Flashing proceeds when the device is locked or the screen-off option is off. Unlocked
        // with the option on gives false. The ringer call below ignores its result but may clear
        // the call-off flag; the ringer gate itself is applied again in onReceive.
        if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode() || !screenOffOn) {
            shouldFlashForRingerMode(context);
            return true;
        }
        return false;
    }

    // Helper method for setting call status preference
    private void setCallStatus(boolean status, Context context) {
        PrefsHelper.getInstance().putBooleanPref(context.getString(R.string.pref_call_status_key), status, context);
    }

    // Perform a single blink cycle (toggle torch, sleep, toggle torch again, sleep)
    public void blinkOnce() {
        toggleTorch();
        try {
            Thread.currentThread();
            // One cycle lasts onTime + offTime, e.g. 200 + 200 = 400 ms with the defaults.
            Thread.sleep(onTime);
            toggleTorch();
            try {
                Thread.currentThread();
                Thread.sleep(offTime);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                // Restores the interrupt status that catching the exception cleared.
                Thread.currentThread().interrupt();
                ex.printStackTrace();
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            Thread.currentThread().interrupt();
            ex.printStackTrace();
        }
    }

    // Run the flash loop for the configured repeat count, stop if user disables
    public void runFlashLoop() {
        try {
            // Throws when no camera can be opened, for instance while another app holds it. The
            // catch below handles that.
            camera = Camera.open();
            cameraParams = camera.getParameters();
            camera.startPreview();

            // With the defaults of 350 repeats at 200/200 ms, the loop runs up to 350 × 400 ms =
            // 140 s unless the flag stops it.
            for (int i = 0; i < repeatCount; i++) {
                new StringBuilder().append("at ").append(i);
                // Checked before each blink, so a call that ends stops the torch at most one cycle
                // later.
                if (PrefsHelper.getInstance().getBooleanPref(this.context.getString(R.string.pref_call_off_key), false, this.context)) {
                    break;
                }
                blinkOnce();
            }
        } catch (Exception ex) {
            // A camera that is missing or held by another app gives no flash for this call.
            ex.printStackTrace();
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

    // Main broadcast receiver method. Called on call state change.
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored for the helpers and for the background task, which run after this point.
        this.context = context;
        prefs = context.getSharedPreferences("Color_Flash_light", Context.MODE_PRIVATE);
        // The state can be null. The equals call below then throws, and the outer catch ends the
        // broadcast.
        String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        try {
            if (callInProgress) {
                setCallStatus(false, context);
                PrefsHelper.getInstance().putBooleanPref(context.getString(R.string.pref_call_off_key), true, context);
                PrefsHelper.getInstance().stopBlinkService(context, CameraBlinkFlashServices.class.getSimpleName());
                return;
            }

            // Both switches default to true when unset.
            boolean powerOnOff = PrefsHelper.getInstance().getBooleanPref(context.getString(R.string.pref_power_key), true, context);
            boolean callModOnOff = PrefsHelper.getInstance().getBooleanPref(context.getString(R.string.pref_call_mode_key), true, context);

            try {
                // Registering a null receiver for this sticky action only returns the last battery
                // broadcast; the result is not used here.
                this.context.getApplicationContext().registerReceiver(
                        null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Exception e) {
                // battery status may be unavailable
            }

            if (!powerOnOff || !callModOnOff) {
                return;
            }

            // Below the battery threshold, the call gets no flash.
            if (!BatteryChecker.getInstance().isBatteryAboveThreshold(context)) {
                return;
            }

            if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                if (isCallStatusActive(context)) {
                    setCallStatus(true, context);
                }

                // The lock-screen check runs before the ringer check, so its side effect on the
                // call-off flag happens first.
                if (!shouldFlashOnCall(context)) {
                    return;
                }
                if (!shouldFlashForRingerMode(context)) {
                    return;
                }

                // Mark the call as incoming
                PrefsHelper.getInstance().putBooleanPref(context.getResources()
                        .getString(R.string.call_active), true, context);

                // M and below start the service directly. O and later run the loop here on an
                // AsyncTask, and API 24–25 start the service, both only with camera permission. API
                // 24–25 ignore an IllegalArgumentException from the start.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    PrefsHelper.getInstance().startBlinkService(
                            FlashTrigger.CALL.name(),
                            context, CameraBlinkFlashServices.class.getSimpleName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Oreo+: Use AsyncTask for blinking
                    if (!PrefsHelper.getInstance().hasPermissions(PrefsHelper.getInstance().cameraPermissions, context)) {
                        return;
                    }
                    // Settings are copied into fields before execute, and the task reads them on
                    // its own thread. The defaults are 350 blinks at 200 ms on and 200 ms off.
                    repeatCount = PrefsHelper.getInstance().getIntPref(
                            context.getString(R.string.pref_flash_amount_key), 350, context);
                    onTime = prefs.getInt("mypref_on_time", 200);
                    offTime = prefs.getInt("mypref_off_time", 200);
                    new CallBlinkTask().execute();
                } else {
                    if (PrefsHelper.getInstance().hasPermissions(
                            PrefsHelper.getInstance().cameraPermissions, context)) {
                        try {
                            PrefsHelper.getInstance().startBlinkService(
                                    FlashTrigger.CALL.name(),
                                    context, CameraBlinkFlashServices.class.getSimpleName());
                        } catch (IllegalArgumentException ex) {
                        }
                    }
                }
            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)
                    || phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                // Idle clears the call-active mark. Off-hook leaves it set, while the status, flag
                // and service updates below run for both states.
                if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    PrefsHelper.getInstance().putBooleanPref(
                            context.getResources().getString(R.string.call_active), false, context);
                } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                }
                setCallStatus(false, context);
                // Setting the flag ends whichever loop is running, service or task, at its next
                // check.
                PrefsHelper.getInstance().putBooleanPref(context.getString(R.string.pref_call_off_key), true, context);
                PrefsHelper.getInstance().stopBlinkService(context, CameraBlinkFlashServices.class.getSimpleName());
            }
        } catch (Exception ex) {
            // Any exception here, including one from a null state, is printed and the broadcast
            // ends.
            ex.printStackTrace();
        }
    }

    // AsyncTask that runs the flash loop off the main thread
    class CallBlinkTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            // The loop sleeps for seconds at a time, so it runs here on a background thread
            // instead of the main thread.
            runFlashLoop();
            return null;
        }
    }
}
