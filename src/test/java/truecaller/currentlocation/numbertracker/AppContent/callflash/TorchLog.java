/*
 * Counts torch use for the call-flash tests. reset() sends AsyncTask work into the static tasks
 * list, open() and release() keep the held set, and setParameters() counts torch-on calls and the
 * shortest time the torch stayed on. blinks() then runs the queued runnables on the test thread. A
 * test calls reset() before the code under test starts flashing and blinks() after it.
 */
package truecaller.currentlocation.numbertracker.AppContent.callflash;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadow.api.Shadow;

/**
 * Test camera: Robolectric's camera shadow that also counts the times the torch goes on and how
 * long it stays on, and the cameras held. The flash loops that the code starts on AsyncTasks wait
 * here and run on the test thread.
 */
@Implements(Camera.class)
public class TorchLog extends ShadowCamera {

    /**
     * Runnables caught by the AsyncTask executor that reset() installs; blinks() removes and runs
     * them, first queued first.
     */
    static final List<Runnable> tasks = new ArrayList<>();
    /** The shortest time the torch stayed on in the last run, in ms. */
    static long shortestOn;
    /**
     * Millisecond time of the last torch-on; the next change to another flash mode measures from
     * it.
     */
    private static long onSince;
    /**
     * Torch-on calls since blinks() last set it to zero.
     */
    private static int ons;
    /** Cameras opened and not released; one that an earlier test left is released by its finalizer. */
    static final Set<TorchLog> held = new HashSet<>();
    /** When set, the torch fails as on a camera that another app has taken. */
    static boolean failing;

    @Implementation
    protected static Camera open() {
        Camera camera = ShadowCamera.open();
        // Adds this camera's shadow to held, so a test can see whether the camera was released.
        held.add(Shadow.extract(camera));
        return camera;
    }

    @Implementation
    protected void release() {
        held.remove(this);
        super.release();
    }

    @Implementation
    protected void setParameters(Camera.Parameters params) {
        // Throws before anything is counted and before super.setParameters, so a failing call
        // records no blink and applies nothing.
        if (failing) throw new RuntimeException("Camera in use");
        // System.nanoTime divided by a million gives monotonic milliseconds, so wall-clock changes
        // do not affect the intervals.
        long now = System.nanoTime() / 1000000;
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())) {
            ons++;
            onSince = now;
        } else {
            // Any other flash mode ends an on-period: torch on at 100 ms and off at 350 ms gives
            // 250, which is kept if it is below the current shortest.
            shortestOn = Math.min(shortestOn, now - onSince);
        }
        super.setParameters(params);
    }

    static void reset() {
        tasks.clear();
        held.clear();
        failing = false;
        // From here on AsyncTask work waits in tasks instead of running, so it runs only inside
        // blinks().
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // Clears the preferences held by the PrefsHelper instance and resets the interstitial
        // error state, so one test's state does not carry into the next.
        PrefsHelper.getInstance().preferences = null;
        CallFlashSettingsActivity.interstitialErrorState = "0";
    }

    /** Runs the waiting flash loops; answers how often the torch went on, or -1 if none waited. */
    static int blinks() {
        // -1 separates a run that started no loop from one whose loops never lit the torch, which
        // returns 0.
        if (tasks.isEmpty()) return -1;
        // The drain below checks for an empty list each time, so tasks that a loop queues while it
        // runs are run too.
        ons = 0;
        // MAX_VALUE is the starting point for the min in setParameters, and it stays there if the
        // torch never went off.
        shortestOn = Long.MAX_VALUE;
        while (!tasks.isEmpty()) tasks.remove(0).run();
        return ons;
    }
}
