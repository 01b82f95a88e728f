/*
 * Helper built from an activity that keeps no fields or state.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityHelper {

    public ActivityHelper(Activity activity) {
        new ArrayList<>();
    }
}
