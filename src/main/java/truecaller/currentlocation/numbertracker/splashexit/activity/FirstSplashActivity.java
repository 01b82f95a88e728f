/*
 * Runs the first splash screen. It requests ad unit ids from a remote config, copies them into the
 * static AdUnitIds fields, preloads a Google Mobile Ads interstitial, and after 10 s opens
 * SecondSplashActivity with the interstitial shown over it if it has loaded. onCreate starts the
 * config request, then the timer together with an app-list fetch, then a one-time install report
 * tracked in the "gm" preference. onResume sends the config request again, so a first launch sends
 * it twice. The interstitial is built only inside a config response, so it can appear only when
 * the response and the ad load both finish within the 10 s.
 */
package truecaller.currentlocation.numbertracker.splashexit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.InterstitialAd;

import utils.AdUnitIds;
import utils.Decryptor;
import model.AppItem;
import loader.RemoteAppsFetcher;
import task.SendInstallTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import truecaller.currentlocation.numbertracker.R;

/**
 * Implements SplashListener only to receive RemoteAppsFetcher results, which onTopAdsLoaded does
 * not use.
 */
public class FirstSplashActivity extends AppCompatActivity implements RemoteAppsFetcher.SplashListener {
    private InterstitialAd admobInterstitial;

    private int launchCount;
    String gmFlag;
    private String serverKey, fbInterstitialId, fbBannerId, fbNativeId, admobInterstitialId, admobBannerId, admobNativeId;

    private RemoteAppsFetcher appsFetcher;
    private Handler splashHandler;
    /**
     * Static, so these outlive the activity; checkAndSendInstall assigns them.
     */
    static SharedPreferences prefs = null;
    static SharedPreferences.Editor prefsEditor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes two calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ad_activity_first_splash);

        // server Key
        serverKey = "721B16598C572CA4F94DBC0926265505383BAEA7B570C5E83DA7A2C160792DF665F42CE8303228D662C638B083A81323A0EB5812EF6D1550B5AD8E81CCE42CFF";
        // serverKey must be set first, because the request URL is built from it.
        fetchAdConfig();
        startSplashTimer();
        checkAndSendInstall(getResources().getString(R.string.app_name));
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchAdConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen destroyed before the 10 s pass opens no next screen.
        splashHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Posts the 10 s handoff on the main thread, then starts the app-list fetch at once; onDestroy
     * removes the pending handoff.
     */
    private void startSplashTimer() {
        splashHandler = new Handler();
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openSecondSplash();
            }
        }, 10000);

        startAppsFetch();
    }

    private void fetchAdConfig() {
        // The pattern uses hh, the 12-hour field, so 2 am and 2 pm both give "02" in the
        // timestamp.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy-hh-mm-ss");
        String timestamp = dateFormat.format(new Date());
        Log.e("MainActivity", "Current Timestamp: " + timestamp);

        // The request URL is Decryptor.decrypt(serverKey) with the timestamp appended. Volley
        // calls back on the main thread, which lets the response build the interstitial directly.
        JsonObjectRequest apiRequest = new JsonObjectRequest(Request.Method.GET, Decryptor.decrypt(serverKey).concat(timestamp), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("Aks", response.toString());
                    // getString and getJSONObject throw if "success", "message" or "data" is
                    // missing; the catch only prints the trace, so the ids, the interstitial and
                    // the SDK app id are then left unset.
                    String responseCode = response.getString("success");
                    String responseMessage = response.getString("message");
                    JSONObject adIds = response.getJSONObject("data");

                    // Every pass reads the same six keys, so the loop count changes nothing. A
                    // missing key throws before the interstitial is built.
                    for (int i = 0; i < adIds.length(); i++) {
                        fbBannerId = adIds.getString("fbbanner");
                        AdUnitIds.fbBannerId = fbBannerId;

                        fbInterstitialId = adIds.getString("fbinterstitial");
                        AdUnitIds.fbInterstitialId = fbInterstitialId;

                        fbNativeId = adIds.getString("fbnative");
                        AdUnitIds.fbNativeId = fbNativeId;

                        admobBannerId = adIds.getString("admobbaner");
                        AdUnitIds.admobBannerId = admobBannerId;

                        admobInterstitialId = adIds.getString("admobinterstitial");
                        AdUnitIds.admobInterstitialId = admobInterstitialId;

                        admobNativeId = adIds.getString("admobnative");
                        AdUnitIds.admobNativeId = admobNativeId;
                    }
                    // The interstitial is rebuilt and reloaded on every successful response,
                    // including the one sent from onResume, and the last build replaces any
                    // earlier ad.
                    buildAdmobInterstitial(FirstSplashActivity.this);
                    loadAdmobInterstitial();

                    // The app id is the part of the placement id before the last "_"
                    if (fbInterstitialId != null && !fbInterstitialId.equals("")) {
                        int lastIndex = fbInterstitialId.lastIndexOf("_");
                        if (lastIndex == -1) {
                            System.out.println("");
                        }
                        FacebookSdk.setApplicationId(fbInterstitialId.substring(0, lastIndex));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Aks", "error: " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Every config request carries a "Token" header.
                headers.put("Token", "YOUR_API_TOKEN");
                return headers;
            }

        };
        // Each call creates its own request queue.
        Volley.newRequestQueue(this).add(apiRequest);
        System.gc();
    }


    /**
     * The listener overrides only call super, so a failed load just leaves isLoaded() false and
     * openSecondSplash takes the branch without the ad.
     */
    private void buildAdmobInterstitial(Context context) {
        admobInterstitial = new InterstitialAd(context);
        admobInterstitial.setAdUnitId(AdUnitIds.admobInterstitialId);
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * The null check covers calls made before a config response has built the interstitial.
     */
    private void loadAdmobInterstitial() {
        if (admobInterstitial != null) {
            admobInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    private void startAppsFetch() {
        appsFetcher = new RemoteAppsFetcher();
        appsFetcher.load(this);
    }

    /**
     * The fetched list is ignored on this screen.
     */
    @Override
    public void onTopAdsLoaded(ArrayList<AppItem> apps) {
    }

    /**
     * Uses the "gm" preference as a small state machine: a missing value becomes "0", and "0"
     * becomes "1" once a SendInstallTask has started while online. The report therefore starts on
     * the first online launch; offline launches keep "0" and try again next time.
     */
    private void checkAndSendInstall(String appName) {
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmFlag = prefs.getString("gm", "");
        if (launchCount == 0 && gmFlag.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            // commit writes synchronously, so the read on the next line sees "0".
            editor.commit();
            gmFlag = prefs.getString("gm", "");
        }

        if (AdUnitIds.isOnline(this)) {
            try {
                if (gmFlag.equals("0")) {
                    // "gm" is set to "1" right after the task starts, without waiting for its
                    // result.
                    new SendInstallTask(getApplicationContext()).execute(appName);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
                Log.e("AA", "Error : " + e);
            }
        }
    }

    private void openSecondSplash() {
        // Both branches start the second splash. The interstitial is shown over it only when it is
        // loaded, and finish keeps this screen off the back stack.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            startActivity(new Intent(FirstSplashActivity.this, SecondSplashActivity.class));
            admobInterstitial.show();
        } else {
            startActivity(new Intent(FirstSplashActivity.this, SecondSplashActivity.class));
            // Clearing the reference lets a late-loading ad be released, since this screen
            // finishes next.
            admobInterstitial = null;
        }
        finish();
    }
}
