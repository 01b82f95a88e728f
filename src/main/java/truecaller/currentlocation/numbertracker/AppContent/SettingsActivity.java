/*
 * onCreate starts loading an AdMob interstitial, places RingtoneSettingsFragment in
 * settings_container, and sends the user to the system write-settings page when needed. The
 * systemInfo tap shows the interstitial only if it has finished loading, then opens
 * SystemInfoActivity either way. The ad listener drops the ad after it closes or fails, so it
 * shows at most once per screen instance, and a failure also sets showAdFlag.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import utils.AdUnitIds;
import truecaller.currentlocation.numbertracker.R;

/**
 * Hosts RingtoneSettingsFragment and opens SystemInfoActivity. The fragment changes system
 * settings, so the write-settings grant is asked for when the app lacks it.
 */
public class SettingsActivity extends AppCompatActivity implements RingtoneSettingsFragment.FragmentInteractionListener {

    /**
     * Static, so SystemInfoActivity reads it. Set to "1" when this screen's AdMob interstitial
     * fails to load, and SystemInfoActivity then shows a Facebook one instead; its back press
     * sets it to "0" again.
     */
    public static String showAdFlag = "0";

    /**
     * Null after the ad closes or fails to load; the tap handler checks for that before showing
     * it.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Loading starts first, giving the ad as long as possible to be ready before the first
        // tap.
        loadAdmobInterstitial(SettingsActivity.this);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.systemInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An ad that is still loading is skipped, not waited for.
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                }
                // Opens whether or not an ad was shown.
                startActivity(new Intent(SettingsActivity.this, SystemInfoActivity.class));
                overridePendingTransition(R.anim.enter1, R.anim.enter2);
            }
        });

        // replace rather than add, so a recreated activity does not stack a second fragment in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, RingtoneSettingsFragment.newInstance()).commit();

        // Before Android 6 the manifest permission is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            // Opens the system page for this package; the screen carries on without waiting for
            // the user's choice.
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())));
        }
    }

    private void loadAdmobInterstitial(Context context) {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(AdUnitIds.admobInterstitialId);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Cleared so the tap handler won't show a spent ad again; no new one is loaded.
                admobInterstitial = null;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                admobInterstitial = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + errorCode);
                // Read by SystemInfoActivity, which then shows its own interstitial instead.
                showAdFlag = "1";
            }
        });
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Placed after super.onBackPressed so the exit animation applies to this screen's finish.
        overridePendingTransition(R.anim.exit1, R.anim.exit2);
    }
}
