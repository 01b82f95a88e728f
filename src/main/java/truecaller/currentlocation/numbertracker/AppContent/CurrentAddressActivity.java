/*
 * onCreate either goes straight to showAddress when a location permission is held, or asks for
 * both and leaves the choice to onRequestPermissionsResult. showAddress reads a cached fix from
 * LocationManager, never a fresh one, fills latitude and longitude, then asks the Geocoder for one
 * address line. The coordinates are set before geocoding, so they stay visible even when the
 * address lookup fails.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import truecaller.currentlocation.numbertracker.R;

/**
 * Shows the address of the last known location, with its latitude and longitude. The location
 * permission is asked for when missing; the approximate one alone is enough for the network fix.
 * Without a last known fix a message says so.
 */
public class CurrentAddressActivity extends AppCompatActivity {

    /**
     * Request code that ties the permission result to this screen's request; a result with any
     * other code is treated as a refusal.
     */
    private static final int LOCATION_REQUEST = 1;

    ImageView backButton;
    TextView addressView, latitudeView, longitudeView;
    /**
     * Created once with the device locale, so address lines come in the user's language.
     */
    Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_address);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addressView = findViewById(R.id.tv_address);
        latitudeView = findViewById(R.id.tv_latitude);
        longitudeView = findViewById(R.id.tv_longitude);
        geocoder = new Geocoder(this, Locale.getDefault());

        // Either grant is enough, because showAddress picks the providers that grant allows.
        if (granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showAddress();
        } else {
            // Both permissions are asked for together, so the user may grant only the approximate
            // one.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grants are checked again instead of reading grantResults, so a grant of the
        // approximate permission alone still counts.
        if (requestCode == LOCATION_REQUEST && (granted(Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            showAddress();
        } else {
            addressView.setText(R.string.location_permission_needed);
        }
    }

    private boolean granted(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The GPS fix is preferred when the precise permission allows it; the network one is the fallback. */
    @SuppressLint("MissingPermission")
    private void showAddress() {
        // Only reached after a location grant has been confirmed, which is why the
        // missing-permission lint check is suppressed.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // The GPS provider needs the precise permission, so it is only tried when that is granted.
        // With only the approximate grant, location stays null here and the network provider is
        // used.
        if (granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // Neither provider has a cached fix, so the coordinate views keep whatever the layout gave
        // them.
        if (location == null) {
            addressView.setText(R.string.location_not_found);
            return;
        }
        latitudeView.setText(String.valueOf(location.getLatitude()));
        longitudeView.setText(String.valueOf(location.getLongitude()));
        try {
            // Asks for at most one match; a null or empty list means no address is known for these
            // coordinates.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                addressView.setText(R.string.address_not_found);
            } else {
                addressView.setText(addresses.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            // The geocoder needs the network; without it the coordinates still show.
            addressView.setText(R.string.address_not_found);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Placed after super.onBackPressed so the exit animation applies to this screen's finish.
        overridePendingTransition(R.anim.exit1, R.anim.exit2);
    }
}
