/*
 * Starts loading an interstitial as soon as the screen is created, so it may be ready by the time
 * the button is pressed. The static flags are the only link to the screens that fall back. They
 * start at "0", and only a failed load sets them to "1". Back is routed to ExitActivity, whose
 * result decides whether this screen closes.
 */
package truecaller.currentlocation.numbertracker.splashexit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import truecaller.currentlocation.numbertracker.AppContent.StartActivity;
import truecaller.currentlocation.numbertracker.R;
import utils.AdUnitIds;

/**
 * Third splash screen: its button opens StartActivity, showing the AdMob interstitial over it when
 * one has loaded. When that interstitial fails to load, interstitialFlag and adFlag go to "1", and
 * StartActivity and ExitActivity show a Facebook interstitial instead. Back opens ExitActivity for
 * result 1001; a RESULT_OK from it finishes this screen.
 */
public class ThirdSplashActivity extends AppCompatActivity {
    /**
     * Static, so the value lasts for the process; nothing here sets it back to "0".
     */
    public static String interstitialFlag = "0";
    public static String adFlag = "0";

    private InterstitialAd admobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_third_splash);

        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(AdUnitIds.admobInterstitialId);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + errorCode);
                interstitialFlag = "1";
                adFlag = "1";
            }
        });
        admobInterstitial.loadAd(new AdRequest.Builder().build());

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StartActivity is started before the ad is shown, so the interstitial appears
                // over it and closing the ad reveals StartActivity; with no ad loaded,
                // StartActivity simply opens.
                startActivity(new Intent(ThirdSplashActivity.this, StartActivity.class));
                if (admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes this screen directly; it stays until
        // ExitActivity answers.
        startActivityForResult(new Intent(this, ExitActivity.class), 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves this screen open.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
