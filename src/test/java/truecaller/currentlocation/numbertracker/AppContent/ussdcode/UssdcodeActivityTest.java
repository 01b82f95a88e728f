/*
 * Checks the USSD code screen. For each operator in the spinner, the list shows the shared
 * SupportAdapter titles next to that operator's own string array of codes. A row's call button
 * starts a dial intent that carries the code whole. Each test idles the main looper after setup
 * and after every spinner change, so queued selection and list updates run before any row is read.
 */
package truecaller.currentlocation.numbertracker.AppContent.ussdcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import truecaller.currentlocation.numbertracker.AppContent.SupportAdapter;
import truecaller.currentlocation.numbertracker.R;

@RunWith(RobolectricTestRunner.class)
public class UssdcodeActivityTest {

    private static ViewGroup rows(UssdcodeActivity activity) {
        // The RecyclerView stand-in holds its rows in one grid.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rv_codes)).getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachOperatorShowsItsSixCodesUnderTheTitles() {
        UssdcodeActivity activity = Robolectric.setupActivity(UssdcodeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = activity.findViewById(R.id.sp_operator);
        TypedArray codeLists = activity.getResources().obtainTypedArray(R.array.ussd_codes);
        // One ussd_codes entry per spinner item: entry i is the resource id of operator i's string
        // array.
        assertEquals(spinner.getCount(), codeLists.length());
        for (int operator = 0; operator < spinner.getCount(); operator++) {
            spinner.setSelection(operator);
            shadowOf(Looper.getMainLooper()).idle();
            // getResourceId returns the default 0 for a missing entry, and getStringArray throws
            // for 0, so a short array fails here.
            String[] codes = activity.getResources().getStringArray(codeLists.getResourceId(operator, 0));
            // The arrays are sized by the rows actually shown, so extra or missing rows fail the
            // array comparisons below.
            String[] shownTitles = new String[rows(activity).getChildCount()];
            String[] shownCodes = new String[shownTitles.length];
            for (int i = 0; i < shownTitles.length; i++) {
                shownTitles[i] = text(rows(activity).getChildAt(i), R.id.txtTitle);
                shownCodes[i] = text(rows(activity).getChildAt(i), R.id.txtdesc);
            }
            assertArrayEquals(SupportAdapter.titles, shownTitles);
            assertArrayEquals(codes, shownCodes);
        }
        // A TypedArray has to be recycled once it has been read.
        codeLists.recycle();
    }

    @Test
    public void aRowsButtonDialsItsCodeIntact() {
        UssdcodeActivity activity = Robolectric.setupActivity(UssdcodeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Airtel, the first operator: main balance.
        rows(activity).getChildAt(1).findViewById(R.id.callBtn).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The scheme-specific part holds the code as it is dialled; a raw # in a tel URI would
        // begin a fragment, which the next line checks did not happen.
        assertEquals("*123#", dial.getData().getSchemeSpecificPart());
        assertNull(dial.getData().getFragment());

        // BSNL: own number.
        ((Spinner) activity.findViewById(R.id.sp_operator)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        rows(activity).getChildAt(4).findViewById(R.id.callBtn).performClick();
        // Each click starts one intent, so the next started activity is this click's dial.
        assertEquals("*222#", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
    }
}
