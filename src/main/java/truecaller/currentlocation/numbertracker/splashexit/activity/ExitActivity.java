/*
 * Runs the exit screen, which shows a grid of promoted apps and, one second after creation, a
 * rate-and-promote dialog; when ThirdSplashActivity.adFlag is "1" at creation it also loads a
 * Facebook interstitial behind a progress dialog. The app list arrives through onAppsLoaded from
 * AppListParser, or comes from the saved "exit_json" preference when offline, and is shared
 * through the static AdUnitIds.exitApps. showRateDialog reads the apps field when it runs, so it
 * promotes an app only if onAppsLoaded has filled that field before then. Closing the dialog sets
 * shouldShowThankYou, and the next back press turns that into a ThankYouActivity launch that
 * clears the task.
 */
package truecaller.currentlocation.numbertracker.splashexit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mlsdev.animatedrv.AnimatedRecyclerView;

import adapter.AppListAdapter;
import utils.AdUnitIds;
import model.AppItem;
import loader.AppListParser;
import receiver.ConnectivityReceiver;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import truecaller.currentlocation.numbertracker.R;

/**
 * Receives parsed app lists through AppListParser.AppsListener; fetchApps passes this activity as
 * the listener.
 */
public class ExitActivity extends AppCompatActivity implements AppListParser.AppsListener {

    /**
     * A new receiver is built and registered on each resume and unregistered in onDestroy; it is
     * constructed with this activity.
     */
    private ConnectivityReceiver connectivityReceiver;

        private AnimatedRecyclerView appListView;
    private AppListAdapter appAdapter;
    private GridLayoutManager layoutManager;
    private AppListParser appListParser;

    /**
     * Holds the "Rate_Dialog" preference as read at the last tap on the no-show-again row; that
     * value decides which way the tap flips the preference.
     */
    private boolean rateDialogChecked = false;
    // The app that the rate dialog offers; its Install button opens this app's link.
    private int offeredApp = 0;

    /**
     * Created when the delayed load runnable runs; set back to null on dismissal, on a load error,
     * on the 5 s timeout and in onDestroy.
     */
    private InterstitialAd interstitialAd;
    ImageView noDataImage;
    /**
     * List the rate dialog promotes from. Only onAppsLoaded assigns it, and there it becomes the
     * same list object as AdUnitIds.exitApps.
     */
    ArrayList<AppItem> apps = new ArrayList<>();
    /**
     * Handler and runnable are kept in fields so onDestroy can cancel an interstitial load that
     * has not started yet.
     */
    private Handler handler;
    private Runnable loadAdRunnable;

    private void initViews() {
        noDataImage = findViewById(R.id.iv_nodata);
        appListView = findViewById(R.id.rvAppList);
    }

    private void initPlaceholder() {
    }

    /**
     * Returns false only when getApplicationInfo throws NameNotFoundException; flag 0 requests no
     * extra metadata.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Shows the exit dialog with a promoted app and the rating buttons.
     */
    private void showRateDialog() {
        // The dialog cannot be cancelled with back, and only the no-show-again row and the done
        // button dismiss it; cancel_rate gets no listener and the stars leave it open.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ad_dialog_exit);
        dialog.setCancelable(false);


        final ImageView noShowAgainImage = dialog.findViewById(R.id.noshowagain);
        RelativeLayout promotedAppFrame = dialog.findViewById(R.id.rl_ad);
        RelativeLayout noshowagain_layout = dialog.findViewById(R.id.noshowagain_layout);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_description = dialog.findViewById(R.id.tv_description);
        TextView tv_cta = dialog.findViewById(R.id.btn_install);
        ImageView iv_icon = dialog.findViewById(R.id.iv_icon);

        ImageView rate_star_img1 = dialog.findViewById(R.id.rate_star_img1);
        ImageView rate_star_img2 = dialog.findViewById(R.id.rate_star_img2);
        ImageView rate_star_img3 = dialog.findViewById(R.id.rate_star_img3);
        ImageView rate_star_img4 = dialog.findViewById(R.id.rate_star_img4);
        ImageView rate_star_img5 = dialog.findViewById(R.id.rate_star_img5);

        TextView cancelRate = dialog.findViewById(R.id.cancel_rate);
        TextView doneRate = dialog.findViewById(R.id.done_rate);

        // With an empty list the promotion frame is hidden and the install button gets no click
        // listener.
        if (apps.size() < 1) {
            promotedAppFrame.setVisibility(View.GONE);
        } else {
            promotedAppFrame.setVisibility(View.VISIBLE);
            // Promote the first app that is not installed yet
            if (isPackageInstalled(ExitActivity.this, apps.get(0).getLink().split("id=")[1])) {
                // The package name is the text after "id=" in the store link, e.g.
                // "details?id=com.example.app" gives "com.example.app". If every app is installed,
                // no index matches, so offeredApp and the views keep their earlier values.
                for (int i = 1; i < apps.size(); i++) {
                    if (!isPackageInstalled(ExitActivity.this, apps.get(i).getLink().split("id=")[1])) {
                        offeredApp = i;
                        tv_title.setText(apps.get(i).getName());
                        tv_description.setText(apps.get(i).getDescription());
                        com.bumptech.glide.Glide.with(ExitActivity.this).load(apps.get(i).getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(iv_icon);
                        break;
                    }
                }
            } else {
                // The first app is not installed; offeredApp still holds its starting 0 here
                // because the dialog is built once per activity, so the install button opens
                // apps.get(0).
                tv_title.setText(apps.get(0).getName());
                tv_description.setText(apps.get(0).getDescription());
                com.bumptech.glide.Glide.with(ExitActivity.this).load(apps.get(0).getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(iv_icon);
            }

            tv_cta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the offered link with ACTION_VIEW and leaves the dialog open;
                        // without an app that handles the link, a toast is shown instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(offeredApp).getLink())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        noshowagain_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the opposite of the saved value and sets the matching radio image, so
                // each tap toggles the preference: saved false becomes true with the "on" image,
                // and saved true becomes false.
                rateDialogChecked = AdUnitIds.getPrefBoolean(ExitActivity.this, "Rate_Dialog");
                if (!rateDialogChecked) {
                    noShowAgainImage.setImageResource(R.drawable.ad_score_button_radio_on);
                    AdUnitIds.setPrefBoolean(ExitActivity.this, "Rate_Dialog", true);
                } else {
                    noShowAgainImage.setImageResource(R.drawable.ad_score_button_radio);
                    AdUnitIds.setPrefBoolean(ExitActivity.this, "Rate_Dialog", false);
                }

                // Either way the dialog closes, and the next back press opens the thank-you
                // screen.
                shouldShowThankYou = true;
                dialog.dismiss();
            }
        });

        doneRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUnitIds.setPrefBoolean(ExitActivity.this, "Rate_Dialog", true);

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

                shouldShowThankYou = true;
                dialog.dismiss();

            }
        });

        // Each star repeats the done button's preference write and store launch, but it neither
        // closes the dialog nor sets shouldShowThankYou.
        rate_star_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUnitIds.setPrefBoolean(ExitActivity.this, "Rate_Dialog", true);

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        rate_star_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUnitIds.setPrefBoolean(ExitActivity.this, "Rate_Dialog", true);

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        rate_star_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUnitIds.setPrefBoolean(ExitActivity.this, "Rate_Dialog", true);

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        rate_star_img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUnitIds.setPrefBoolean(ExitActivity.this, "Rate_Dialog", true);

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        rate_star_img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUnitIds.setPrefBoolean(ExitActivity.this, "Rate_Dialog", true);

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Any exception from show() is swallowed, for example when the activity is already
        // finishing by the time the 1 s delay runs.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }


    /**
     * The parser reports back asynchronously through onAppsLoaded, which both stores and shows the
     * result.
     */
    private void fetchApps() {
        appListParser.load(this);
    }

    /**
     * The first call creates the adapter and attaches the three-column grid; later calls only hand
     * the new list to the existing adapter. layoutManager must already exist, which onCreate
     * ensures before any delayed work runs.
     */
    private void showApps(ArrayList<AppItem> apps) {
        if (appAdapter == null) {
            appAdapter = new AppListAdapter(this, apps);
            appListView.setLayoutManager(layoutManager);
            appListView.setAdapter(appAdapter);
        } else {
            appAdapter.setApps(apps);
        }
    }

    /**
     * Show a fb interstitial ad
     */
    private void showInterstitialAd(final Context context) {
        // Only onCreate calls this, so one handler and one pending runnable exist per activity.
        handler = new Handler();
        loadAdRunnable = new Runnable() {
            @Override
            public void run() {
                // The progress dialog covers the screen while the ad loads. It is dismissed by
                // onAdLoaded, by onError or by the 5 s timeout, whichever comes first.
                progressDialog = new ProgressDialog(context, R.style.FbAdDialogStyle);
                progressDialog.setMessage("Please wait ad is loading..");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Timeout: after 5 s, a progress dialog that is still showing is closed and
                // interstitialAd is cleared, so an ad that loads later is dropped by the null
                // check in onAdLoaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                                interstitialAd = null;
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 5000);

                progressDialog.setCancelable(false);

                // The placement id is read from AdUnitIds.fbInterstitialId at run time, 1 s after
                // onCreate; FirstSplashActivity fills that field from its config response.
                interstitialAd = new InterstitialAd(context, AdUnitIds.fbInterstitialId);

                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Clearing the field after dismissal keeps onDestroy from calling destroy
                        // on an ad that has already been used.
                        interstitialAd = null;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                        interstitialAd = null;
                        try {
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Does not show the ad when the timeout, an error or onDestroy has already
                        // cleared it, or when the SDK reports it as not loaded.
                        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {

                            return;
                        }
                        try {
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                        // Show the ad
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {


                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                interstitialAd.loadAd();
            }

        };
        // The load runs 1 s later, after onCreate has returned and the window exists to host the
        // progress dialog.
        handler.postDelayed(loadAdRunnable, 1000);

    }

    /**
     * Offline path. It parses the cached "exit_json" string; non-empty "ac_link" and
     * "privacy_link" values overwrite the static links in AdUnitIds. A missing "data" array throws
     * JSONException, which is only printed, so nothing is shown. An empty array still replaces
     * AdUnitIds.exitApps with an empty list. this.apps is not set here, so the rate dialog is not
     * fed by this path.
     */
    private void loadSavedApps() {
        String json = AdUnitIds.getPrefString(this, "exit_json");

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AdUnitIds.acLink = jsonObject.optString("ac_link");
                }

                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AdUnitIds.privacyLink = jsonObject.optString("privacy_link");
                }

                JSONArray appArray = jsonObject.getJSONArray("data");
                ArrayList<AppItem> apps;
                if (appArray.length() != 0) {
                    apps = appListParser.parseApps(getApplicationContext(), appArray);
                    AdUnitIds.exitApps = apps;
                } else {
                    apps = new ArrayList<>();
                    AdUnitIds.exitApps = apps;
                }
                showApps(apps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no cache at all, the no-data image replaces the list.
            noDataImage.setImageResource(R.drawable.ad_no_data);
            noDataImage.setVisibility(View.VISIBLE);
            appListView.setVisibility(View.GONE);
        }
    }

    /**
     * Online: fetchApps is called first, then the cached AdUnitIds.exitApps is shown at once if it
     * has entries, otherwise fetchApps is called again. Offline: falls back to the saved JSON.
     */
    public void loadApps() {
        if (AdUnitIds.isOnline(this)) {
            fetchApps();
            if (AdUnitIds.exitApps.size() > 0) {
                showApps(AdUnitIds.exitApps);
            } else {
                fetchApps();
            }
        } else {
            loadSavedApps();
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppItem> apps) {
        // A null result becomes an empty list, so neither AdUnitIds.exitApps nor this.apps is null
        // after this call. Both fields and the adapter share one list object.
        if (apps == null) {
            apps = new ArrayList<>();
        }

        AdUnitIds.exitApps = apps;
        this.apps = AdUnitIds.exitApps;
        showApps(this.apps);
    }

    private ProgressDialog progressDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 with RESULT_OK passes RESULT_OK back to the caller and closes this
        // screen; any other combination leaves it open.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // Exit From App
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    private boolean shouldShowThankYou = false;

    /**
     * super is not called, so back never closes this screen by itself. Every press resets adFlag
     * to "0". Once a dialog dismissal has set shouldShowThankYou, one press starts
     * ThankYouActivity in a new, cleared task, which removes this activity, and the flag is reset
     * first.
     */
    @Override
    public void onBackPressed() {
        ThirdSplashActivity.adFlag = "0";
        if (shouldShowThankYou) {
            shouldShowThankYou = false;
            Intent intent = new Intent(this, ThankYouActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ad_activity_exit);
        // adFlag is read only here; later changes to it neither start nor stop this screen's ad.
        if (ThirdSplashActivity.adFlag.equals("1")) {
            showInterstitialAd(this);
        }

        // Delayed runnables run only after onCreate returns, so the parser, views and
        // layoutManager created below already exist when they fire.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showRateDialog();
            }
        }, 1000);

        appListParser = new AppListParser();
        initViews();
        initPlaceholder();


        // Three columns, vertical scrolling, not reversed; showApps attaches it when it first
        // creates the adapter.
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler is created only by showInterstitialAd, so it is non-null only when adFlag was
        // "1" at creation; a back press may have reset the flag since.
        if (handler != null) {
            handler.removeCallbacks(loadAdRunnable);
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        // Relies on onResume having registered a receiver; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver of an earlier resume is dropped, so onDestroy's unregister leaves none behind.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        connectivityReceiver = new ConnectivityReceiver(ExitActivity.this);
        // The receiver hears connectivity-change broadcasts for as long as it stays registered.
        registerReceiver(connectivityReceiver, new IntentFilter(
                android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
