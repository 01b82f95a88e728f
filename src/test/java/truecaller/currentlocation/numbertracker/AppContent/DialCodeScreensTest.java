/*
 * Drives the city and country dial-code screens under Robolectric: each test builds an activity,
 * types into its search field, clicks the shared search button and reads back the latest toast,
 * the field error or the result text views. search() idles the main looper after the click so that
 * posted work and toasts have happened before the toast is read. It returns null when no toast was
 * ever shown, which the tests read as a successful lookup. One test switches the default locale to
 * Turkish and restores it in a finally block so later tests keep the usual locale.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import truecaller.currentlocation.numbertracker.AppContent.searchcitymap.CityCodeActivity;
import truecaller.currentlocation.numbertracker.AppContent.searchcountrybymap.CountryCodeActivity;
import truecaller.currentlocation.numbertracker.R;

@RunWith(RobolectricTestRunner.class)
public class DialCodeScreensTest {

    /**
     * Runs the tasks queued on the main looper so that anything the activity posted has run before
     * the test inspects the screen.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Callers pass the input id because the two screens use different search fields, while both
     * layouts share R.id.btn_search.
     */
    private static String search(Activity activity, int inputId, String text) {
        ((AutoCompleteTextView) activity.findViewById(inputId)).setText(text);
        activity.findViewById(R.id.btn_search).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cityCodeFollowsTheChosenCountry() {
        CityCodeActivity activity = Robolectric.setupActivity(CityCodeActivity.class);
        idle();
        // A null toast means success here only because no toast has been shown yet in this test;
        // Robolectric keeps earlier toasts, so later successes are checked through the code text
        // instead.
        assertNull(search(activity, R.id.actext_namaprov, "mumbai"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_codes).getVisibility());
        assertEquals("Mumbai", text(activity, R.id.tv_cityname));
        assertEquals("022", text(activity, R.id.tv_city_code));

        // Lahore is not an Indian city until Pakistan is chosen.
        assertEquals("City not Found!", search(activity, R.id.actext_namaprov, "Lahore"));
        ((Spinner) activity.findViewById(R.id.sp_country)).setSelection(1);
        // Idling lets the spinner deliver its selection, so the next search uses the second
        // country's city list.
        idle();
        // No toast check: the earlier "City not Found!" toast is still the latest one, so only the
        // code text proves this search worked.
        search(activity, R.id.actext_namaprov, "Lahore");
        assertEquals("042", text(activity, R.id.tv_city_code));
        // A failed search leaves the previous result in place, so the code for Lahore is still
        // shown.
        assertEquals("City not Found!", search(activity, R.id.actext_namaprov, "Mumbai"));
        assertEquals("042", text(activity, R.id.tv_city_code));
    }

    @Test
    public void namesMatchUnderATurkishLocale() {
        Locale locale = Locale.getDefault();
        // Under Turkish rules, a default-locale toLowerCase turns "I" into a dotless i, so any
        // case folding that relies on the default locale would miss both the file name and the
        // city.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            // "India" names india.json and "DELHI" is Delhi, though Turkish lowercases I to a dotless i.
            CityCodeActivity cities = Robolectric.setupActivity(CityCodeActivity.class);
            assertNull(search(cities, R.id.actext_namaprov, "DELHI"));
            assertEquals("011", text(cities, R.id.tv_city_code));
            CountryCodeActivity countries = Robolectric.setupActivity(CountryCodeActivity.class);
            assertNull(search(countries, R.id.search_isb, "india"));
            assertEquals("+91", text(countries, R.id.tv_country_code));
        } finally {
            // The default locale is global to the JVM, so it is restored even when an assertion
            // fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void emptyCityFieldGetsAnError() {
        CityCodeActivity activity = Robolectric.setupActivity(CityCodeActivity.class);
        // An empty query is refused before any lookup: the field gets an error and the result
        // panel stays hidden.
        search(activity, R.id.actext_namaprov, "");
        assertEquals("Please Enter City Name!", ((TextView) activity.findViewById(R.id.actext_namaprov)).getError().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_codes).getVisibility());
    }

    @Test
    public void countryCodeSearch() {
        CountryCodeActivity activity = Robolectric.setupActivity(CountryCodeActivity.class);
        assertNull(search(activity, R.id.search_isb, "nepal"));
        // The name is shown exactly as typed, in lower case, not in a stored spelling.
        assertEquals("nepal", text(activity, R.id.tv_countryname));
        assertEquals("+977", text(activity, R.id.tv_country_code));

        assertEquals("Country code not found!", search(activity, R.id.search_isb, "Atlantis"));
        search(activity, R.id.search_isb, "");
        assertEquals("Please Enter Country Name!", ((TextView) activity.findViewById(R.id.search_isb)).getError().toString());
    }

    @Test
    public void adsFailQuietlyAndBackCloses() {
        CountryCodeActivity activity = Robolectric.setupActivity(CountryCodeActivity.class);
        idle();
        // With no ad loaded after startup, both native ad cards stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.cv_native_ad1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cv_native_ad).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // The wait dialog comes after 1 s; the stand-in's failure closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The wait dialog was created and shown once, and by the 1 s mark the failed ad load has
        // already dismissed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getShownDialogs().contains(dialog));

        // The back view finishes the activity and requests the exit2 transition.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.exit2, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
