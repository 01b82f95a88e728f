/*
 * Checks the search history screen from end to end. Numbers tracked through the
 * MobileNumberLocationActivityTest helpers are saved, and a new HistoryActivity lists them in the
 * order they were tracked. Tapping a row opens the tracker with that number filled in, and
 * tracking it again adds a row that shows once the history screen pauses and resumes. The list and
 * row helpers read the ListView's adapter directly, not its laid-out children.
 */
package truecaller.currentlocation.numbertracker.AppContent.searchhistory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import truecaller.currentlocation.numbertracker.AppContent.MobileNumberLocationActivity;
import truecaller.currentlocation.numbertracker.AppContent.MobileNumberLocationActivityTest;
import truecaller.currentlocation.numbertracker.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private static ListView list(HistoryActivity activity) {
        return activity.findViewById(R.id.lv_history);
    }

    private static String row(HistoryActivity activity, int position) {
        ListView list = list(activity);
        // Asks the adapter for a new view, with no view to reuse, so the row text can be read even
        // if the list has not laid out that row.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void savedNumbersAreListedAndReopened() {
        MobileNumberLocationActivity tracker = MobileNumberLocationActivityTest.start(null);
        MobileNumberLocationActivityTest.track(tracker, "9810012345");
        MobileNumberLocationActivityTest.track(tracker, "9820012345");

        // The list outlives a restart of the screen.
        Robolectric.buildActivity(HistoryActivity.class).setup().pause().stop().destroy();
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity history = controller.get();
        // Two tracks give two rows, oldest first: 9810012345 at position 0 and 9820012345 at
        // position 1.
        assertEquals(2, list(history).getAdapter().getCount());
        assertEquals("9810012345", row(history, 0));
        assertEquals("9820012345", row(history, 1));

        // Position 1 is the second number, so the started intent should carry 9820012345.
        shadowOf(list(history)).performItemClick(1);
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(MobileNumberLocationActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric only records a started intent, so the test builds the tracker from it; the
        // number has to reach et_phone through that intent.
        MobileNumberLocationActivity number = Robolectric.buildActivity(MobileNumberLocationActivity.class, opened).setup().get();
        assertEquals("9820012345", ((TextView) number.findViewById(R.id.et_phone)).getText().toString());
        MobileNumberLocationActivityTest.track(number, null);
        // The expected texts keep the screen's tab-and-colon prefix before the operator and circle
        // found for 9820012345.
        assertEquals("\t:\t\tVodafone", ((TextView) number.findViewById(R.id.network)).getText().toString());
        assertEquals("\t:\t\tMumbai", ((TextView) number.findViewById(R.id.location)).getText().toString());

        // Back on the list, the number tracked again shows up once more.
        controller.pause().resume();
        // Tracking the same number again adds a third entry instead of reusing the earlier row, so
        // repeats are counted.
        assertEquals(3, list(history).getAdapter().getCount());
    }
}
