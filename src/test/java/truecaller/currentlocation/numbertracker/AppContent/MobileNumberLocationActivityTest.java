/*
 * Tests the mobile-number lookup screen. start() sets a SIM operator name and builds the activity,
 * adding the "arraynumber" extra only when one is given; track() types a number, clicks launch and
 * advances the main looper 2 s so that the tracking dialog closes and the results are drawn.
 * Results are read from the mobileNumber, network and location views, and successful lookups are
 * read back through SearchHistoryStore in the order they were tracked. One test calls
 * NumberLocationLookup directly to pin down how it splits a line of data text.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import truecaller.currentlocation.numbertracker.AppContent.searchhistory.SearchHistoryStore;
import truecaller.currentlocation.numbertracker.R;

@RunWith(RobolectricTestRunner.class)
public class MobileNumberLocationActivityTest {

    /**
     * Public and static so that other tests can reuse it; the operator name is set on the shadow
     * before the activity is built, so everything the activity reads during setup is already in
     * place.
     */
    public static MobileNumberLocationActivity start(String arraynumber) {
        // A device answers the SIM operator's name ("" without a SIM); Robolectric's answers null unless set.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperatorName("Airtel");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileNumberLocationActivity.class);
        // A null argument leaves the extra out entirely, so the activity sees no extra at all
        // rather than an empty one.
        if (arraynumber != null) {
            intent.putExtra("arraynumber", arraynumber);
        }
        return Robolectric.buildActivity(MobileNumberLocationActivity.class, intent).setup().get();
    }

    /** Types the number (when given), taps launch and lets the 2 s tracking dialog run out. */
    public static void track(MobileNumberLocationActivity activity, String number) {
        if (number != null) {
            ((EditText) activity.findViewById(R.id.et_phone)).setText(number);
        }
        activity.findViewById(R.id.btn_launch).performClick();
        // Advancing 2000 ms lets the delayed dismissal run; the first test shows that the dialog
        // is still open before then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    static String text(MobileNumberLocationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the field has no error, so assertNull can confirm a clean lookup.
     */
    static String error(MobileNumberLocationActivity activity) {
        CharSequence error = ((EditText) activity.findViewById(R.id.et_phone)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void tracksNumbersOfBothSeriesAndKeepsThem() {
        MobileNumberLocationActivity activity = start(null);
        // The last five-digit series, near the end of data5.txt.
        ((EditText) activity.findViewById(R.id.et_phone)).setText("9968012345");
        activity.findViewById(R.id.btn_launch).performClick();
        // The tracking dialog is a ProgressDialog, and its message is read through the shadow.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Tracking Number...", shadowOf(dialog).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.parent).getVisibility());
        // Each value is shown after a prefix of tab, colon and two tabs.
        assertEquals("\t:\t\t9968012345", text(activity, R.id.mobileNumber));
        assertEquals("\t:\t\tMTNL", text(activity, R.id.network));
        assertEquals("\t:\t\tDelhi", text(activity, R.id.location));

        // The last four-digit series: no five-digit entry, so data4.txt answers, near its end.
        track(activity, "9895012345");
        assertEquals("\t:\t\t9895012345", text(activity, R.id.mobileNumber));
        assertEquals("\t:\t\tAirtel", text(activity, R.id.network));
        assertEquals("\t:\t\tKerala", text(activity, R.id.location));
        assertNull(error(activity));

        // A new store instance still sees both numbers, oldest first, so the history does not live
        // in the activity object.
        assertEquals(Arrays.asList("9968012345", "9895012345"),
                new SearchHistoryStore(activity).getSearchHistory(activity));
    }

    @Test
    public void wrongLengthIsRefusedWithoutDialog() {
        MobileNumberLocationActivity activity = start(null);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("98100");
        // Five digits fail the length check before any dialog is created, so no dialog is ever
        // recorded.
        activity.findViewById(R.id.btn_launch).performClick();
        assertEquals("Please Enter Your 10 Digit Mobile Number", error(activity));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownSeriesIsRefusedAndNotKept() {
        MobileNumberLocationActivity activity = start(null);
        // A valid number is tracked first so that the history holds an entry the failed lookup
        // must not add to.
        track(activity, "9810012345");
        // Neither file holds 12345 or 1234.
        track(activity, "1234567890");
        // An unknown series hides the result panel again, even though the earlier lookup had shown
        // it.
        assertEquals("Please Enter Valid Number", error(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.parent).getVisibility());
        assertEquals(Collections.singletonList("9810012345"),
                new SearchHistoryStore(activity).getSearchHistory(activity));
    }

    @Test
    public void handedInNumberIsTrimmedToTenDigits() {
        // The expected values match trimming and then keeping the last ten characters:
        // "+919810012345" loses "+91" and " 09810012345 " loses its spaces and leading 0; shorter
        // input such as " 98100 " is only trimmed.
        assertEquals("9810012345", text(start("+919810012345"), R.id.et_phone));
        assertEquals("9810012345", text(start(" 09810012345 "), R.id.et_phone));
        assertEquals("98100", text(start(" 98100 "), R.id.et_phone));
    }

    @Test
    public void lookupReadsOnlyTheFirstLineOfItsWindow() {
        // The window begins at the network field of an entry; only the text before the first
        // newline is split on the comma, so the second line is ignored.
        NumberLocationLookup.Result result = new NumberLocationLookup().lookup("Idea,Gujarat\n9825,Vodafone,Gujarat");
        assertEquals("Idea", result.network);
        assertEquals("Gujarat", result.location);
        // A first line with no comma gives empty strings for network and location rather than null
        // or an exception.
        result = new NumberLocationLookup().lookup("no separator\n9825,Vodafone,Gujarat");
        assertEquals("", result.network);
        assertEquals("", result.location);
    }

    @Test
    public void backClosesWithExitAnimation() {
        MobileNumberLocationActivity activity = start(null);
        // img1 acts as this screen's back control.
        activity.findViewById(R.id.img1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.exit2, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
