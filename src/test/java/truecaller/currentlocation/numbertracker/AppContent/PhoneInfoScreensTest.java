/*
 * Covers the bank list, SIM information and current address screens. Phone and location state is
 * set on Robolectric's TelephonyManager and LocationManager shadows, and on the activity's
 * geocoder, before the activity is built or before its permission callback runs, because the
 * screens read that state at those points. answer() imitates the user's reply to a permission
 * dialog: it grants the permission on the application shadow when granted, then calls
 * onRequestPermissionsResult with request code 1. JUnit builds a new instance for each test, so
 * app, phone and all permission grants start fresh every time.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import truecaller.currentlocation.numbertracker.R;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the shadow of the real telephony service, so values set on it are what SimaActivity
     * reads.
     */
    private final ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user's answer to the activity's permission request. */
    private void answer(Activity activity, String permission, boolean granted) {
        // The grant is made before the callback so that the permission state matches the reported
        // result if the activity checks it again.
        if (granted) {
            shadowOf(app).grantPermissions(permission);
        }
        activity.onRequestPermissionsResult(1, new String[]{permission},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void bankListDialsTheTappedBank() {
        BankActivity activity = Robolectric.setupActivity(BankActivity.class);
        ListView list = activity.findViewById(R.id.lv_banks);
        String[] names = app.getResources().getStringArray(R.array.bank_names);
        // The two string arrays are parallel, matching names to numbers by index, and the list
        // shows one row per name.
        assertEquals(names.length, app.getResources().getStringArray(R.array.bank_numbers).length);
        assertEquals(names.length, list.getCount());
        // Each row shows the number in android.R.id.text2, beneath the bank name.
        TextView first = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("09223766666", first.getText().toString());

        // Tapping a row opens the dialer through ACTION_DIAL with that bank's number, which needs
        // no call permission.
        shadowOf(list).performItemClick(2);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9594612612", dial.getDataString());
    }

    @Test
    public void simInfoShowsWhatThePhoneReports() {
        // Every value the screen shows is set here, and READ_PHONE_STATE is granted up front so
        // that the voice mail row can be read at once.
        phone.setSimOperatorName("airtel");
        phone.setSimOperator("40410");
        phone.setSimCountryIso("in");
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setNetworkOperatorName("Airtel");
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        phone.setIsNetworkRoaming(true);
        phone.setVoiceMailNumber("+919810012345");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        SimaActivity activity = Robolectric.setupActivity(SimaActivity.class);
        int[] rows = {R.id.tv_sim_operator_name, R.id.tv_sim_operator, R.id.tv_sim_country, R.id.tv_sim_state,
                R.id.tv_network_operator, R.id.tv_phone_type, R.id.tv_roaming, R.id.tv_voicemail};
        String[] shown = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            shown[i] = text(activity, rows[i]);
        }
        // Raw values are converted for display: the country ISO is upper-cased, the state and
        // phone-type constants become words, and a roaming value of true becomes "Yes".
        assertArrayEquals(new String[]{"airtel", "40410", "IN", "Ready", "Airtel", "GSM", "Yes", "+919810012345"}, shown);
    }

    @Test
    public void simInfoWithoutSimOrPermission() {
        // READ_PHONE_STATE is not granted in this test, and the SIM is reported absent.
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        phone.setVoiceMailNumber("+919810012345");
        SimaActivity activity = Robolectric.setupActivity(SimaActivity.class);
        assertEquals("No SIM card", text(activity, R.id.tv_sim_state));
        // The voice mail number waits for the asked permission.
        assertEquals("", text(activity, R.id.tv_voicemail));
        // Without the permission, the activity requests READ_PHONE_STATE when it starts.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The grant arriving through the callback fills in the voice mail row without the activity
        // being recreated.
        answer(activity, Manifest.permission.READ_PHONE_STATE, true);
        assertEquals("+919810012345", text(activity, R.id.tv_voicemail));
    }

    private void lastFix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, location);
    }

    @Test
    public void currentAddressOfTheLastKnownFix() {
        // The fix is stored before the activity is created, but without the permission nothing is
        // read yet, so the latitude stays empty.
        lastFix(LocationManager.GPS_PROVIDER, 28.6129, 77.2295);
        // First use: the permission is asked, then granted.
        CurrentAddressActivity activity = Robolectric.setupActivity(CurrentAddressActivity.class);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("", text(activity, R.id.tv_latitude));

        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Rajpath, India Gate, New Delhi, Delhi 110001, India");
        // The geocoder is a field of the activity, so its answer must be queued on its shadow
        // before the grant starts the lookup.
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));
        answer(activity, Manifest.permission.ACCESS_FINE_LOCATION, true);
        assertEquals("Rajpath, India Gate, New Delhi, Delhi 110001, India", text(activity, R.id.tv_address));
        // The coordinates appear as plain decimal strings of the stored doubles.
        assertEquals("28.6129", text(activity, R.id.tv_latitude));
        assertEquals("77.2295", text(activity, R.id.tv_longitude));
    }

    @Test
    public void currentAddressErrorPaths() {
        // Permission refused.
        CurrentAddressActivity activity = Robolectric.setupActivity(CurrentAddressActivity.class);
        // A refusal puts the location_permission_needed string in the address view.
        answer(activity, Manifest.permission.ACCESS_FINE_LOCATION, false);
        assertEquals(app.getString(R.string.location_permission_needed), text(activity, R.id.tv_address));

        // No fix at all.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.setupActivity(CurrentAddressActivity.class);
        // With the permission granted but no last known fix from any provider, the screen shows
        // this message and leaves the coordinates empty.
        assertEquals("Location not found. Turn on location and try again.", text(activity, R.id.tv_address));
        assertEquals("", text(activity, R.id.tv_latitude));

        // Only a network fix, and the geocoder fails: the coordinates still show.
        lastFix(LocationManager.NETWORK_PROVIDER, 19.076, 72.8777);
        // The permission is denied again so that the new activity asks for it, which leaves time
        // to set the geocoder error before the grant callback runs.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.setupActivity(CurrentAddressActivity.class);
        shadowOf(activity.geocoder).setErrorMessage("Service not available");
        // Only the network provider has a fix, so the screen falls back to it; the geocoder
        // failure becomes an address message while the coordinates still appear.
        answer(activity, Manifest.permission.ACCESS_FINE_LOCATION, true);
        assertEquals("Address not available", text(activity, R.id.tv_address));
        assertEquals("19.076", text(activity, R.id.tv_latitude));
    }

    @Test
    public void approximateLocationAloneShowsTheNetworkFix() {
        lastFix(LocationManager.NETWORK_PROVIDER, 19.076, 72.8777);
        CurrentAddressActivity activity = Robolectric.setupActivity(CurrentAddressActivity.class);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Gateway of India, Mumbai");
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));
        // "Approximate": precise refused, approximate granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The request carries two permissions, fine first and coarse second, so the results deny
        // fine and grant coarse.
        activity.onRequestPermissionsResult(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The coarse grant alone is enough for the screen to look up the network fix and its
        // address.
        assertEquals("Gateway of India, Mumbai", text(activity, R.id.tv_address));
    }
}
