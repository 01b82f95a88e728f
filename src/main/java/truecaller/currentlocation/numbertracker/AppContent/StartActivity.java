/*
 * Runs the home screen: a grid of shaking icons that open the tool screens, a side drawer with
 * rate, share and policy actions and one promoted app, and several ad surfaces. onCreate wires the
 * views, builds the drawer and may schedule a full-screen interstitial ad. Three loaders report
 * back through the listener methods this class implements. The app-list callback stores the list
 * in appList and in the shared AdUnitIds.appList; the drawer and the promotion dialog both read
 * that list. onResume registers a connectivity receiver and onPause unregisters it, so the two
 * must stay paired.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import adapter.DrawerListAdapter;
import loader.AppListAdLoader;
import loader.AppListParser;
import loader.RemoteAppsFetcher;
import model.AppItem;
import model.DrawerItem;
import receiver.ConnectivityReceiver;
import truecaller.currentlocation.numbertracker.R;
import truecaller.currentlocation.numbertracker.AppContent.callblocker.CallBlockMainActivity;
import truecaller.currentlocation.numbertracker.AppContent.callflash.CallFlashSettingsActivity;
import truecaller.currentlocation.numbertracker.AppContent.searchcitymap.CityCodeActivity;
import truecaller.currentlocation.numbertracker.AppContent.searchcountrybymap.CountryCodeActivity;
import truecaller.currentlocation.numbertracker.AppContent.searchhistory.HistoryActivity;
import truecaller.currentlocation.numbertracker.AppContent.ussdcode.UssdcodeActivity;
import truecaller.currentlocation.numbertracker.splashexit.activity.HotAppsActivityExit;
import truecaller.currentlocation.numbertracker.splashexit.activity.HotAppsActivitySplash;
import truecaller.currentlocation.numbertracker.splashexit.activity.ThirdSplashActivity;
import truecaller.currentlocation.numbertracker.splashexit.activity.WebActivity;
import utils.AdUnitIds;

/**
 * Implements the three loader listener interfaces, so each loader is given this activity in
 * initAdLoaders. Also implements View.OnClickListener, so one onClick handles every tool icon.
 */
public class StartActivity extends AppCompatActivity implements RemoteAppsFetcher.SplashListener, AppListAdLoader.AppListListener
        , AppListParser.AppsListener, View.OnClickListener {


    /**
     * Position in appList of the app shown in the drawer. Drawer closes and clicks on the promoted
     * row move it forward, and it wraps to 0 at the end of the list.
     */
    int appIndex = 0;
    Toolbar toolbar;
    LinearLayout sliderAdLayout;
    TextView topCountText, sliderCountText;
    ImageView topAdImage;
    /**
     * Starts empty. After a non-empty load it is the same object as AdUnitIds.appList, so
     * shuffling or reading one affects the other.
     */
    ArrayList<AppItem> appList = new ArrayList<>();
    /**
     * Holds the content URI of the last shared image. It is static, so the value outlives this
     * activity instance.
     */
    public static Uri shareUri;
    ActionBarDrawerToggle drawerToggle;
    private ImageView callBlockerIcon, flasherIcon;
    private ConnectivityReceiver connectivityReceiver;
    private ImageView numberLocationIcon,
            ussdCodeIcon, simCardIcon, locationInfoIcon, settingIcon, bankIcon, historyIcon, cityDialCodeIcon, countryDialCodeIcon;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    /**
     * Set once the promotion dialog is shown, so the delayed check in onAppListLoaded never shows
     * the dialog twice for this activity.
     */
    private boolean adShown = false;
    private RemoteAppsFetcher topAdLoader;
    private AppListAdLoader appListAdLoader;
    private AppListParser sliderAdLoader;
    /**
     * handler and adRunnable are assigned only in loadInterstitialAd. onDestroy uses them to
     * cancel the pending ad request.
     */
    private Handler handler;
    private Runnable adRunnable;
    private InterstitialAd interstitialAd;
    /**
     * Shown while the interstitial loads. It is dismissed on load, on error, after a 5 second
     * timeout or in onDestroy, whichever comes first.
     */
    private ProgressDialog progressDialog;

    /**
     * Starts all three loaders with this activity as their listener. Results come back through
     * onTopAdsLoaded, onAppListLoaded and onAppsLoaded.
     */
    private void initAdLoaders() {

        topAdLoader.load(this);
        appListAdLoader.load(this);
        sliderAdLoader.load(this);
    }

    /**
     * Positions follow the drawerItem array built in onCreate: 0 is rate, 1 is share, 2 is policy.
     * Any other position only updates the selection and closes the drawer.
     */
    private void onDrawerItemSelected(int position) {
        switch (position) {
            case 0:
                rateApp();
                break;
            case 1:
                shareImage();
                break;
            case 2:
                // WebActivity needs both a connection and a configured privacyLink. Otherwise a toast
                // is shown and nothing opens.
                if (AdUnitIds.isOnline(this) && AdUnitIds.privacyLink != null) {
                    startActivity(new Intent(this, WebActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Runs for every position, including after a toast or a started activity, so the drawer
        // always closes.
        drawerList.setItemChecked(position, true);
        drawerList.setSelection(position);
        drawerLayout.closeDrawer(Gravity.START);
    }

    private void shareImage() {
        // Decodes the bundled banner so it can be written to a file that other apps can read
        // through the share intent.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);

        // The file is overwritten on each share, so only one cached copy exists.
        File file = new File(getExternalCacheDir() + "/image.png");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // A failed write, e.g. with external storage unavailable, is reported and the chooser
            // is never opened for a file that was not written.
            Toast.makeText(getApplicationContext(), "Unable to share the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());


        // From API 23 on, a FileProvider content URI is used. Its authority, the package name plus
        // ".provider", must match a provider declared in the manifest, or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {
            // On older releases a plain file URI is passed to the receiving app.
            shareUri = Uri.fromFile(file);
        }

        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Shows one promoted app in a full-screen dialog, or a toast when it cannot. Offline gives the
     * connection message. Online with an empty appList gives "No Data Found!!". Only the online,
     * non-empty path returns early without a toast.
     */
    private void showAdDialog() {
        String message = "";
        if (AdUnitIds.isOnline(this)) {
                if (appList.size() > 0) {


                    // items is the same list object as appList, not a copy, so the shuffle
                    // reorders appList, and through it AdUnitIds.appList.
                    final ArrayList<AppItem> items = appList;
                    // With a non-cancelable dialog and the dismiss icon hidden below, only "no
                    // thanks" or download can close it.
                    final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
                    dialog.setCancelable(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.ad_dialog_ad);
                    ImageView adDialogDismiss = dialog.findViewById(R.id.dialog_dismiss);
                    TextView adDialogDownload = dialog.findViewById(R.id.dialog_download);
                    TextView adTitleText = dialog.findViewById(R.id.dialog_ad_title);
                    TextView descriptionText = dialog.findViewById(R.id.tv_description);
                    TextView noThanksText = dialog.findViewById(R.id.tv_nothanks);
                    ImageView dialogAdIcon = dialog.findViewById(R.id.dialog_ad_icon);
                    adDialogDismiss.setVisibility(View.GONE);
                    adTitleText.setSelected(true);
                    // After the shuffle, index 0 is the app shown. With three apps A, B, C
                    // shuffled to C, A, B, the dialog shows C.
                    Collections.shuffle(items);
                    adTitleText.setText(items.get(0).getName());
                    descriptionText.setText(items.get(0).getDescription());
                    Glide.with(this).load(items.get(0).getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(dialogAdIcon);

                    Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_shake);
                    animShake.setRepeatCount(Animation.INFINITE);
                    noThanksText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    adDialogDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            // Reads appList.get(0) rather than items.get(0). Because both names
                            // refer to one shuffled list, this opens the same app the dialog
                            // displays.
                            viewIntent.setData(Uri.parse(appList.get(0).getLink()));
                            startActivity(viewIntent);
                            dialog.dismiss();
                        }
                    });
                    adDialogDismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // Set before show(), so a second delayed call finds the flag already true.
                    adShown = true;
                    dialog.show();
                    return;
                }
                message = "No Data Found!!";
            }
            else {
                message = "Check Your Internet Conncetion!!!";
            }
        // Reached only when the dialog was not shown, with message set by one of the two branches
        // above.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Forwards drawer list taps by position to onDrawerItemSelected.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onDrawerItemSelected(position);
        }
    }



    /**
     * Waits 1 second, then shows a wait dialog and requests an interstitial. The ad is shown only
     * if it loads before the 5 second timeout clears interstitialAd. A load that arrives later
     * finds the field null in onAdLoaded and is not shown.
     */
    private void loadInterstitialAd(Context context) {
        handler = new Handler();
        adRunnable = new Runnable() {
            @Override
            public void run() {
                // Uses the context passed in, which is this activity, so the dialog attaches to
                // its window.
                progressDialog = new ProgressDialog(context, R.style.FbAdDialogStyle);
                progressDialog.setMessage("Please wait ad is loading..");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Timeout: if the wait dialog is still up after 5 seconds, it is closed and the ad
                // reference dropped. Exceptions while dismissing are ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try  {
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                                interstitialAd = null;
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 5000);

                progressDialog.setCancelable(false);
                // Replaces any earlier ad object in the field that the listener and onDestroy both
                // read.
                interstitialAd = new InterstitialAd(context, AdUnitIds.fbInterstitialId);

                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Clearing the field after dismissal lets onDestroy skip destroying an ad
                        // that is already gone.
                        interstitialAd = null;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.i("hr", "onError:n " + adError.getErrorCode()+" "+adError.getErrorMessage());
                        // On a load error the reference is dropped and the wait dialog closed, so
                        // the user is not left waiting for the timeout.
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
                        // The null check is how a load that finishes after the 5 second timeout is
                        // discarded.
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            try {
                                if (progressDialog.isShowing() && progressDialog != null)
                                    progressDialog.dismiss();
                            } catch (Exception e) {
                            }
                            interstitialAd.show();
                        }
                    }
                };
                interstitialAd.setAdListener(interstitialAdListener);
                StartActivity.this.interstitialAd.loadAd();
            }
        };
        // The 1000 ms delay is measured from onCreate. onDestroy removes adRunnable if the
        // activity goes away before it runs.
        handler.postDelayed(adRunnable, 1000L);
    }

    /**
     * Records the "Rate_Dialog" preference before trying the store. The preference stays set even
     * when no store app can handle the market URI and the toast is shown instead.
     */
    public void rateApp() {
        AdUnitIds.setPrefBoolean(this, "Rate_Dialog", true);
        Uri url = Uri.parse("market://details?id=" + getPackageName());
        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, url);
        try {
            startActivity(appStoreIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the loaders only when AdUnitIds.isOnline reports a connection. Otherwise it does
     * nothing, and the counts and app list keep their current values.
     */
    public void loadAdsIfOnline() {
        if (AdUnitIds.isOnline(this))
            initAdLoaders();
    }

    /**
     * Needs toolbar and drawerLayout already assigned, so it runs after setupToolbar and the
     * findViewById calls in onCreate.
     */
    void setupDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        // With the built-in indicator off, the custom drawable is shown, and taps go to the
        // navigation listener below instead of the toggle's own handling.
        drawerToggle.setDrawerIndicatorEnabled(false);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_drawer_menu_black, getTheme());
        drawerToggle.setHomeAsUpIndicator(drawable);
        drawerToggle.syncState();
        // Toggles the start drawer by hand: closes it if any part is visible, otherwise opens it.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerVisible(Gravity.START))
                    drawerLayout.closeDrawer(Gravity.START);
                else
                    drawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    /**
     * Installs the toolbar as the action bar with the title hidden and the home button enabled,
     * where the drawer toggle's icon appears.
     */
    void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    /**
     * Shows AppListParser.appCount, a static count kept by that loader, not the size of the list
     * passed in.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppItem> list) {
        sliderCountText.setText(String.valueOf(AppListParser.appCount));
    }

    /**
     * A null list becomes an empty list in both places, so later size() calls on appList and
     * AdUnitIds.appList are never made on null.
     */
    @Override
    public void onAppListLoaded(ArrayList<AppItem> list) {
        if (list != null) {
            AdUnitIds.appList = list;
        } else {
            AdUnitIds.appList = new ArrayList<AppItem>();
            list = new ArrayList<AppItem>();
        }

        appList = list;
        // Only a non-empty list schedules the promotion dialog. An empty one just leaves appList
        // empty.
        if (AdUnitIds.appList.size() > 0) {
            appList = AdUnitIds.appList;
            // The dialog appears 1.5 seconds after the list arrives. A RuntimeException thrown
            // while building or showing it is ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!adShown) {
                            showAdDialog();
                        }
                    } catch (RuntimeException e) {
                    }
                }
            }, 1500);

        }
    }

    /**
     * Shows RemoteAppsFetcher.appCount, a static count kept by that loader, in the top ad badge.
     */
    @Override
    public void onTopAdsLoaded(ArrayList<AppItem> list) {

        topCountText.setText(String.valueOf(RemoteAppsFetcher.appCount));
    }

    /**
     * Resets the static interstitial flag, so a later onCreate of this activity does not load the
     * interstitial again. An open drawer is closed first instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
       ThirdSplashActivity.interstitialFlag="0";
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else
            super.onBackPressed();
    }

    /**
     * Each tool icon opens its screen with the same enter transition. Ids not listed are ignored.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.setting:
                intent = new Intent(StartActivity.this, SettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter1,R.anim.enter2);
                break;
            case R.id.numberLocation:
                intent = new Intent(StartActivity.this, MobileNumberLocationActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter1,R.anim.enter2);
                break;
            case R.id.ussdCode:
                intent = new Intent(StartActivity.this, UssdcodeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter1,R.anim.enter2);
                break;
            case R.id.simcardInfo:
                intent = new Intent(StartActivity.this, SimaActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter1,R.anim.enter2);
                break;
            case R.id.locationInfo:
                // Only this launch is wrapped: any exception from starting the location screen is
                // logged instead of propagating.
                try {
                    startActivity(new Intent(StartActivity.this, CurrentAddressActivity.class));
                    overridePendingTransition(R.anim.enter1,R.anim.enter2);
                } catch (Exception e) {
                    Log.d("HomeActivity Exception ", e.toString());
                }

                break;
            case R.id.bank:
                intent = new Intent(StartActivity.this, BankActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter1,R.anim.enter2);
                break;
            case R.id.history:
                intent = new Intent(StartActivity.this, HistoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter1,R.anim.enter2);
                break;
            case R.id.callblocker:
                intent = new Intent(StartActivity.this, CallBlockMainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter1,R.anim.enter2);
                break;
            case R.id.flasher:
                intent = new Intent(StartActivity.this, CallFlashSettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter1,R.anim.enter2);
                break;
            case R.id.citydialcode:
                intent = new Intent(StartActivity.this, CityCodeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter1,R.anim.enter2);
                break;
            case R.id.countrydialcode:
                intent = new Intent(StartActivity.this, CountryCodeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter1,R.anim.enter2);
                break;
       }
    }

    /**
     * setContentView must come before every findViewById. The loaders are created here but started
     * only through loadAdsIfOnline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_start);

        // The interstitial is scheduled only when another screen has set the static flag to "1".
        // onBackPressed sets it back to "0".
        if (ThirdSplashActivity.interstitialFlag.equals("1")){
        loadInterstitialAd(this);
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);

        topAdImage = findViewById(R.id.iv_adtop);
        topCountText = findViewById(R.id.tv_counttop);
        sliderAdLayout = findViewById(R.id.ll_sliderad);
        sliderCountText = findViewById(R.id.tv_countslider);

        topAdLoader = new RemoteAppsFetcher();
        appListAdLoader = new AppListAdLoader();
        sliderAdLoader = new AppListParser();

        setupToolbar();
        YoYo.with(Techniques.Pulse).duration(1500).repeat(1).playOn(findViewById(R.id.iv_adtop));
        YoYo.with(Techniques.Pulse).duration(1500).repeat(1).playOn(findViewById(R.id.tv_counttop));


        // The order of these items sets the positions handled in onDrawerItemSelected.
        DrawerItem[] drawerItem = {new DrawerItem(R.drawable.ic_rate_drawer, "Rate for us"), new DrawerItem(R.drawable.ic_share_drawer, "Share"), new DrawerItem(R.drawable.ic_privacy_drawer, "Policy")};

        DrawerListAdapter adapter = new DrawerListAdapter(this, R.layout.ad_list_view_item_row, drawerItem);
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new StartActivity.DrawerItemClickListener());
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            // Drawer closed: move on to the next promoted app, wrapping around at the end of the list
            @Override
            public void onDrawerClosed(View view) {
                // Advancing on every close means each drawer opening shows the next app. With
                // three apps and index 2, the index goes to 3 and wraps to 0.
                if (appList != null) {
                    appIndex++;
                    if (appIndex >= appList.size())
                        appIndex = 0;
                }
            }

            // Drawer opened: show the current promoted app, or this app when there is no list
            @Override
            public void onDrawerOpened(View drawerView) {
                if (appList != null && appList.size() > 0) {
                    ((TextView) findViewById(R.id.tv_appname)).setText(appList.get(appIndex).getName());
                    Glide.with(StartActivity.this).load(appList.get(appIndex).getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into((ImageView) findViewById(R.id.iv_appicon));
                } else {
                    ((TextView) findViewById(R.id.tv_appname)).setText(getResources().getString(R.string.app_name));
                    Glide.with(StartActivity.this).load(R.mipmap.ic_launcher).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into((ImageView) findViewById(R.id.iv_appicon));
                }
                ((LinearLayout) findViewById(R.id.ll_applayout)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (appList.size() > 0) {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            viewIntent.setData(Uri.parse(appList.get(appIndex).getLink()));
                            startActivity(viewIntent);
                            // Same advance-and-wrap step as onDrawerClosed, so one click followed
                            // by a close moves the index forward twice.
                            if (appList != null) {
                                appIndex++;
                                if (appIndex >= appList.size())
                                    appIndex = 0;
                            }
                            if (appList.size() > 0) {
                                ((TextView) findViewById(R.id.tv_appname)).setText(appList.get(appIndex).getName());
                                Glide.with(StartActivity.this).load(appList.get(appIndex).getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into((ImageView) findViewById(R.id.iv_appicon));
                            }
                        } else {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            viewIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(viewIntent);
                        }
                    }
                });
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

         // Must run after setupToolbar, because the toggle is built with the toolbar field.
         setupDrawerToggle();

        // The top ad icon and the slider ad row open the two app-list screens and close the drawer
        // if it is open.
        topAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, HotAppsActivitySplash.class));
                drawerLayout.closeDrawer(Gravity.START);
            }
        });

        sliderAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, HotAppsActivityExit.class));
                drawerLayout.closeDrawer(Gravity.START);
            }
        });

        settingIcon = findViewById(R.id.setting);
        numberLocationIcon = findViewById(R.id.numberLocation);
        ussdCodeIcon = findViewById(R.id.ussdCode);
        simCardIcon = findViewById(R.id.simcardInfo);
        locationInfoIcon = findViewById(R.id.locationInfo);
        bankIcon = findViewById(R.id.bank);
        callBlockerIcon = findViewById(R.id.callblocker);
        flasherIcon = findViewById(R.id.flasher);
        historyIcon = findViewById(R.id.history);

        cityDialCodeIcon = findViewById(R.id.citydialcode);
        countryDialCodeIcon = findViewById(R.id.countrydialcode);

        // All tool icons share this activity's onClick, which switches on the view id.
        settingIcon.setOnClickListener(this);
        numberLocationIcon.setOnClickListener(this);
        ussdCodeIcon.setOnClickListener(this);
        simCardIcon.setOnClickListener(this);
        locationInfoIcon.setOnClickListener(this);
        bankIcon.setOnClickListener(this);
        callBlockerIcon.setOnClickListener(this);
        flasherIcon.setOnClickListener(this);
        historyIcon.setOnClickListener(this);
        cityDialCodeIcon.setOnClickListener(this);
        countryDialCodeIcon.setOnClickListener(this);

        // Each icon gets its own loaded Animation instance from the same shake resource.
        settingIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
        numberLocationIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
        locationInfoIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
        bankIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));

        cityDialCodeIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
        countryDialCodeIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));

        simCardIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
        ussdCodeIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
        historyIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
        callBlockerIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
        flasherIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));

    }

    /**
     * Uses the handler as the sign that loadInterstitialAd ran, then cancels the pending runnable,
     * destroys any ad object still held and closes the wait dialog, so none outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler and adRunnable are assigned only when loadInterstitialAd ran; the flag may have
        // been reset on back press since, so the handler itself is checked.
        if (handler != null) {
            handler.removeCallbacks(adRunnable);
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Gives the drawer toggle first chance at menu item selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregisters the receiver created in the matching onResume. Each resume builds a new
     * receiver, so every pause unregisters exactly the one most recently registered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Syncs the toggle's indicator after the activity state is restored.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Creates a receiver bound to this activity and listens for the system connectivity-change
     * broadcast while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
}
