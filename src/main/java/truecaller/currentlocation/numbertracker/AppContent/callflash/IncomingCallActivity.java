/*
 * Edits the call-flash timing and count with three seek bars that save on every move, and runs a
 * test flash on demand. Starting and stopping a test meet in the pref_call_off_key flag: the
 * button writes false before a run and true to stop it, onDestroy writes true, and
 * runFlashSequence reads it before every blink. From Android O on, a test copies the stored values
 * into onTimeMs, offTimeMs and flashCount. It then runs runFlashSequence on a background task,
 * which opens the camera, lets blinkOnce and toggleTorch switch the torch, and releases the camera
 * at the end.
 */
package truecaller.currentlocation.numbertracker.AppContent.callflash;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import truecaller.currentlocation.numbertracker.R;

/**
 * Call flash settings, the call twin of IncomingSMSActivity: the on and off times go to
 * "Color_Flash_light" as mypref_on_time and mypref_off_time, where the call readers read them, and
 * the number of flashes to pref_flash_amount_key.
 */
public class IncomingCallActivity extends AppCompatActivity {
    ImageView backButton;
    Button saveButton, testButton;
    SharedPreferences prefs;
    /**
     * Stored times, read in initViews only to place the bars and labels; a test run reads its own
     * copies in onTimeMs and offTimeMs.
     */
    int callOnTimeMs, callOffTimeMs;
    SeekBar onTimeSeekBar, offTimeSeekBar, flashTimesSeekBar;
    /**
     * Stored flash count, used only to place the bar and its label.
     */
    int callFlashCount;
    /**
     * True while no test is running; the test button flips it and writes it to pref_call_off_key,
     * where true means stop.
     */
    Boolean testIdle;
    /**
     * The values a test run uses, copied from the preferences on each start and read by blinkOnce
     * and runFlashSequence on the background thread.
     */
    public int onTimeMs, offTimeMs, flashCount;
    /**
     * Records which mode toggleTorch set last, so each call switches to the other.
     */
    private boolean torchOn = false;
    private Camera.Parameters cameraParameters;
    /**
     * Set by runFlashSequence for the length of one run and nulled after release; toggleTorch
     * needs both this and cameraParameters.
     */
    private Camera camera;
    TextView onTimeText, offTimeText, flashTimesText;
    public SharedPreferences.Editor prefsEditor;

    /**
     * One blink: torch on for onTimeMs, then off and a wait of offTimeMs, so a blink lasts their
     * sum. With both at 200 ms that is 400 ms, and the default 350 blinks take about 140 s. It
     * blocks the calling thread, which is why runFlashSequence runs on a background task.
     */
    public void blinkOnce() {
        toggleTorch();
        try {
            Thread.currentThread().sleep(onTimeMs);
            toggleTorch();
            try {
                Thread.currentThread().sleep(offTimeMs);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                // The interrupt flag is set again so code further up the thread can still see it.
                Thread.currentThread().interrupt();
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which fixes the window's
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_incoming_call);

        testIdle = true;
        // Opened before initViews, which reads from it and whose listeners write through
        // prefsEditor.
        prefs = getSharedPreferences("Color_Flash_light", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the test as stopped, so a sequence still running ends once this screen is gone.
        PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_call_off_key), true, getApplicationContext());
    }

    private void initViews() {
        backButton = findViewById(R.id.back_btn);
        onTimeSeekBar = findViewById(R.id.call_on_time_seekbar);
        offTimeSeekBar = findViewById(R.id.call_off_time_seekbar);
        flashTimesSeekBar = findViewById(R.id.call_flash_times_seekbar);
        saveButton = findViewById(R.id.save_call_btn);
        testButton = findViewById(R.id.test_call_btn);
        onTimeText = findViewById(R.id.call_on_time_txt);
        offTimeText = findViewById(R.id.call_off_time_txt);
        flashTimesText = findViewById(R.id.call_flash_times_txt);

        callOnTimeMs = prefs.getInt("mypref_on_time", 200);
        callOffTimeMs = prefs.getInt("mypref_off_time", 200);

        // Same scale as the SMS screen: steps of 100 ms, and progress 0 stands for 50 ms.
        onTimeSeekBar.setProgress(callOnTimeMs / 100);
        offTimeSeekBar.setProgress(callOffTimeMs / 100);

        // The label shows the stored value itself, not the bar's step: a stored 50 puts the bar at
        // 0 (50 / 100) and still reads 50 ms, and a stored 250 puts it at 2 but shows 250 ms.
        onTimeText.setText(String.valueOf(callOnTimeMs) + " ms");
        offTimeText.setText(String.valueOf(callOffTimeMs) + " ms");

        // 350 is the count the receiver and the service use when none is stored.
        callFlashCount = PrefsHelper.getInstance().getIntPref(getString(R.string.pref_flash_amount_key), 350, getApplicationContext());
        // The bar sits one below the count, the reverse of the listener's +1: the default 350 sits
        // at progress 349.
        flashTimesSeekBar.setProgress(callFlashCount - 1);
        flashTimesText.setText(String.valueOf(callFlashCount + " Time(s)"));

        // The listeners are attached only after the bars are placed, so setting the start
        // positions fires no onProgressChanged and rewrites nothing.
        onTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 3 gives 300 ms; progress 0 gives 50 ms rather than 0, so a phase never
                // lasts 0 ms.
                int finalProgress = progress < 1 ? 50 : progress * 100;
                // commit writes synchronously on every move, so the value is kept even if the
                // screen is left without pressing save.
                prefsEditor.putInt("mypref_on_time", finalProgress).commit();
                onTimeText.setText(String.valueOf(finalProgress) + " ms");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        offTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping and immediate save as the on-time bar, under mypref_off_time.
                int finalProgress = progress < 1 ? 50 : progress * 100;
                prefsEditor.putInt("mypref_off_time", finalProgress).commit();
                offTimeText.setText(String.valueOf(finalProgress) + " ms");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        flashTimesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is one flash.
                progress += 1;
                // Progress 4 stores 5 flashes.
                PrefsHelper.getInstance().putIntPref(getString(R.string.pref_flash_amount_key), progress, getApplicationContext());
                flashTimesText.setText(String.valueOf(progress + " Time(s)"));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every bar change is already committed.
                onBackPressed();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one button both starts and stops a test, and testIdle decides which.
                if (testIdle) {
                    testIdle = false;
                    testButton.setText("Stop Test");
                    // Writes false, clearing the stop flag so runFlashSequence does not end before
                    // its first blink.
                    PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_call_off_key), testIdle, getApplicationContext());
                    // Below O the test goes to CameraBlinkFlashServices; from O on it blinks here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        PrefsHelper.getInstance().startBlinkService(FlashTrigger.TEST.name(), getApplicationContext(), CameraBlinkFlashServices.class.getSimpleName());
                    } else {
                        // Read again at each start, so a run uses the latest bar positions and not
                        // the ones from when the screen opened.
                        flashCount = PrefsHelper.getInstance().getIntPref(getString(R.string.pref_flash_amount_key), 350, getApplicationContext());
                        onTimeMs = prefs.getInt("mypref_on_time", 200);
                        offTimeMs = prefs.getInt("mypref_off_time", 200);
                        // The sequence sleeps between blinks, so it runs off the main thread.
                        new FlashSequenceTask().execute();
                    }
                } else {
                    testIdle = true;
                    testButton.setText("Start Test");
                    // The running sequence stops before its next blink.
                    PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_call_off_key), testIdle, getApplicationContext());
                }
            }
        });
    }

    private void toggleTorch() {
        // Needs camera and cameraParameters from runFlashSequence; both are null outside a run.
        if (torchOn) {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            torchOn = false;
        } else {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParameters);
            torchOn = true;
        }
    }

    /**
     * Blinks up to flashCount times and checks pref_call_off_key before each blink, so a stop or
     * onDestroy ends the run at the next blink. With flashCount 3 and no stop it blinks three
     * times; with flashCount 0 it opens and releases the camera without blinking.
     */
    public void runFlashSequence() {
        try {
            camera = Camera.open();
            cameraParameters = camera.getParameters();
            camera.startPreview();
            int blinkCount = 0;
            while (blinkCount < flashCount) {
                if (PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_call_off_key), false, getApplicationContext())) {
                    break;
                }
                blinkOnce();
                blinkCount++;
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
                // Nulled so the released camera is not used again and the next run opens a fresh
                // one.
                camera = null;
            }
        }
    }

    /**
     * Runs the sequence off the main thread and hands no result back to it.
     */
    class FlashSequenceTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            runFlashSequence();
            return null;
        }
    }
}
