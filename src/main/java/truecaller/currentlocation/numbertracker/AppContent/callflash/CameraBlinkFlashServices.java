package truecaller.currentlocation.numbertracker.AppContent.callflash;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import truecaller.currentlocation.numbertracker.R;

/**
 * This service blinks the torch for the FlashTrigger named in the feature_type extra and runs in
 * the foreground on O and later.
 */
public class CameraBlinkFlashServices extends Service {

    private Camera            camera;
    private Camera.Parameters cameraParams;
    private boolean           torchOn;
    private int               repeatCount;
    private int               onTime;
    private int               offTime;
    private boolean           callMode;
    private SharedPreferences prefs;
    String            channelId = "Color_flash_on_call_and_sms";

    // Toggle torch light on/off
    private void toggleTorch() {
        // torchOn records the torch state, so one blinkOnce ends in the state it began in.
        if (torchOn) {
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParams);
            torchOn = false;
        } else {
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParams);
            torchOn = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Single blink sequence based on on/off time
    public void blinkOnce() {
        toggleTorch();
        try {
            Thread.currentThread();
            Thread.sleep(onTime);
            toggleTorch();
            try {
                Thread.currentThread();
                Thread.sleep(offTime);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                Thread.currentThread().interrupt();
                ex.printStackTrace();
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            Thread.currentThread().interrupt();
            ex.printStackTrace();
        }
    }

    // Main flashing loop, called on background thread
    public void runFlashLoop() {
        try {
            camera = Camera.open();
            cameraParams = camera.getParameters();
            camera.startPreview();

            for (int i = 0; i < repeatCount; i++) {
                new StringBuilder().append("at ").append(i);
                // This is checked for every trigger, not only calls. The receiver sets it at call
                // end and clears it when a permitted ring starts; the other starters clear it too.
                if (PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_call_off_key), false, getApplicationContext())) {
                    break;
                }
                blinkOnce();
            }
            stopSelf();
        } catch (Exception e) {
            // This thread has no looper, so the toast is shown from the main one.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(this, "Camera is used by another app flash will not Blink", Toast.LENGTH_SHORT).show());
            stopSelf();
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

    @Override
    public void onCreate() {
        super.onCreate();
        // On O and later, the notification is posted in onCreate, so the service is in the
        // foreground before any flashing starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) showForegroundNotification();
    }

    // Needed for Android Oreo+ to put this Service in foreground
    public void showForegroundNotification() {
        NotificationCompat.Builder notificationBuilder;
        try {
            int notificationId = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating the channel again with the same id is allowed on each onCreate. Low
                // importance keeps the notification silent.
                NotificationChannel notificationChannel = new NotificationChannel(
                        channelId,
                        getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("Color Flash on Call and SMS");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(notificationChannel);

                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setContentTitle("Flash on Call and SMS")
                        .setSmallIcon(R.mipmap.ic_launcher);
                Notification notification = notificationBuilder.build();
                startForeground(notificationId, notification);
            }
        } catch (NullPointerException ex) {
            // The fallbacks post the same notification id on the same channel id.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setContentTitle("Color Flash on Call and SMS")
                    .setSmallIcon(R.mipmap.ic_launcher);
            Notification notification = notificationBuilder.build();
            startForeground(1, notification);
        } catch (Exception e) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setContentTitle("Color Flash on Call and SMS")
                    .setSmallIcon(R.mipmap.ic_launcher);
            Notification notification = notificationBuilder.build();
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Handles incoming trigger (SMS, call, etc)
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        prefs = getApplicationContext().getSharedPreferences("Color_Flash_light", Context.MODE_PRIVATE);

        try {
            // A null intent, a missing extra, a null name or an unknown name throws here. The
            // exception is caught below, no task starts and the service stops.
            String featureType = intent.getExtras().getString(getString(R.string.feature_type));
            callMode = false;
            switch (FlashTrigger.valueOf(featureType)) {
                case SMS_TEST:
                    repeatCount = PrefsHelper.getInstance().getIntPref(
                            getString(R.string.flash_per_sms_key),
                            3, getApplicationContext());
                    onTime = prefs.getInt("mypref_sms_on_time", 200);
                    offTime = prefs.getInt("mypref_sms_off_time", 200);
                    break;
                case CALL:
                    // callMode is set for CALL alone, so another trigger after a call is not
                    // stopped by the call-off flag below.
                    callMode = true;
                    repeatCount = PrefsHelper.getInstance().getIntPref(
                            getString(R.string.pref_flash_amount_key),
                            350, getApplicationContext());
                    onTime = prefs.getInt("mypref_on_time", 200);
                    offTime = prefs.getInt("mypref_off_time", 200);
                    break;
                case SOS:
                    // SOS runs up to 350 × (150 + 150) ms = 105 s. SOS, NOTIFICATION and NON_STOP
                    // clear the call-off flag that an ended call leaves, as the starters of the
                    // other triggers do.
                    PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_call_off_key), false, getApplicationContext());
                    repeatCount = 350;
                    onTime = 150;
                    offTime = 150;
                    break;
                case TEST:
                    repeatCount = 3;
                    onTime = prefs.getInt("mypref_on_time", 200);
                    offTime = prefs.getInt("mypref_off_time", 200);
                    break;
                case NOTIFICATION:
                    callMode = false;
                    PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_call_off_key), false, getApplicationContext());
                    repeatCount = 3;
                    // NOTIFICATION gives a short burst of 3 × 100 ms = 0.3 s.
                    onTime = 50;
                    offTime = 50;
                    break;
                case NON_STOP:
                    PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_call_off_key), false, getApplicationContext());
                    repeatCount = 350;
                    onTime = prefs.getInt("mypref_on_time", 200);
                    offTime = prefs.getInt("mypref_off_time", 200);
                    break;
                case SMS:
                    repeatCount = PrefsHelper.getInstance().getIntPref(
                            getString(R.string.flash_per_sms_key),
                            3, getApplicationContext());
                    onTime = prefs.getInt("mypref_sms_on_time", 200);
                    offTime = prefs.getInt("mypref_sms_off_time", 200);
                    break;
            }
            // If the call already ended before the service started, it stops without flashing.
            if (callMode && PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_call_off_key), false, getApplicationContext())) {
                stopSelf();
                return START_STICKY;
            }
            // Start the flash sequence on a background thread
            new ServiceBlinkTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        // After the system kills and restarts a sticky service, the intent is null. That case
        // lands in the catch above.
        return START_STICKY;
    }

    // Helper async task for background flashing loop
    class ServiceBlinkTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            runFlashLoop();
            return null;
        }
    }
}
