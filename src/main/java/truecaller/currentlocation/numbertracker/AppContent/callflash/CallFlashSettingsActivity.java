/*
 * Builds the settings screen for flash alerts on incoming calls and SMS, mirroring stored
 * preferences (through PrefsHelper) into switches and a battery-threshold label, and writing each
 * change straight back from onCheckedChanged or the battery dialog. Alongside the settings it runs
 * ads: a Facebook interstitial shown behind a loading dialog one second after creation, a Facebook
 * native banner that falls back to an AdMob native ad on error, and an AdMob interstitial reloaded
 * on every onResume and shown when a sub-screen opens. SMS alerts need either
 * notification-listener access or the app's accessibility service. The awaitingAccessibilityResult
 * flag remembers that the user asked for SMS alerts without that access, across the trip to system
 * settings, and onResume resolves it by setting the SMS switch to match what was granted. onCreate
 * must run bindViews before loadPreferences, because loadPreferences sets the switches that
 * bindViews looks up.
 */
package truecaller.currentlocation.numbertracker.AppContent.callflash;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import utils.AdUnitIds;

import java.util.ArrayList;
import java.util.List;

import truecaller.currentlocation.numbertracker.R;

public class CallFlashSettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    /**
     * Set in onCreate and joined with "/" and accessibilityServiceSuffix to form the component
     * string checked by isAccessibilityServiceEnabled.
     */
    public String packageName;
    /**
     * Set to null on dismiss, on error, on the 5-second loading timeout and in onDestroy;
     * onAdLoaded checks for null, so a late load after the timeout is not shown.
     */
    private InterstitialAd fbInterstitial;
    /**
     * Recreated on every onResume; set to null after the ad closes or fails, which makes
     * showAdmobInterstitial do nothing until the next onResume loads a fresh one.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    SharedPreferences prefs;
    Context context;
    Boolean accessibilityPending;
    /**
     * True from the moment the user turns on the SMS switch without listener or accessibility
     * access until onResume or the notification dialog's cancel button settles the switch state.
     */
    boolean awaitingAccessibilityResult;
    /**
     * Begins with a dot, so after "package/" it gives the short component form, e.g.
     * "pkg/.AppContent.callflash.MyAccessibilityService", which names the class relative to the
     * package.
     */
    public String accessibilityServiceSuffix = ".AppContent.callflash." + MyAccessibilityService.class.getSimpleName();
    /**
     * Shared by the delayed runnable, the ad listener callbacks and onDestroy; each of these
     * checks isShowing before dismissing it.
     */
    private ProgressDialog loadingDialog;
    private Handler handler;
    /**
     * Kept as fields so onDestroy can remove the pending runnable if the screen closes before the
     * one-second delay runs out.
     */
    private Runnable loadingRunnable;
    /**
     * Updated both when preferences load and live while the battery seek bar moves, so it always
     * shows the stored threshold.
     */
    public TextView batteryPercentText;
    LinearLayout batteryLayout, smsSettingLayout, callSettingLayout;
    ImageView backButton;
    SwitchCompat callSwitch, smsSwitch, normalSwitch, vibrateSwitch, silentSwitch, screenOffSwitch;
    /**
     * Static, so it outlives this activity; set to "1" when an AdMob interstitial fails to load,
     * and no code here sets it back.
     */
    public static String interstitialErrorState = "0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the full-screen flag hides the
        // status bar for this screen.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_callflash_settings);
        // Only schedules the interstitial flow; nothing shows until the one-second delay in
        // showInterstitialWithDelay passes.
        showInterstitialWithDelay(CallFlashSettingsActivity.this);
        CardView cardView = findViewById(R.id.cv_native_ad1);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        // The Facebook card is passed in, and its own error path loads the AdMob ad into a
        // different card and container.
        loadBannerAd(CallFlashSettingsActivity.this, cardView, nativeAdLayout);

        packageName = this.getPackageName();
        context = this;
        // Order matters: loadPreferences uses the switches and text view that bindViews assigns.
        bindViews();
        loadPreferences();


    }

    private void loadBannerAd(Context context, CardView cardView, NativeAdLayout nativeAdLayout) {
        // A one-element array lets the anonymous listener assign the inflated view, since locals
        // captured by inner classes must be effectively final.
        LinearLayout[] adView = new LinearLayout[1];
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, AdUnitIds.fbNativeBannerId);
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.e("diversity", "onError: " + adError.getErrorMessage());
                                // On failure the Facebook card is hidden and the AdMob native ad
                                // is requested for the separate cv_native_ad card, so only one ad
                                // network fills the screen.
                                cardView.setVisibility(View.GONE);
                                loadAdmobNativeAd(findViewById(R.id.cv_native_ad), findViewById(R.id.native_ad_container));
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Log.e("divrsity", "onAdLoaded: " + ad);
                                cardView.setVisibility(View.VISIBLE);
                                // Ignores callbacks for any ad other than the one this method
                                // created.
                                if (nativeBannerAd == null || nativeBannerAd != ad) {
                                    return;
                                }
                                // Unregister last ad
                                nativeBannerAd.unregisterView();

                                // Inflate the banner layout into the native ad container.
                                LayoutInflater inflater = LayoutInflater.from(context);
                                // Inflated without attaching so the container can be cleared first
                                // and then hold exactly this one view.
                                adView[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, nativeAdLayout, false);
                                nativeAdLayout.removeAllViews();
                                nativeAdLayout.addView(adView[0]);

                                // Add the AdOptionsView
                                RelativeLayout adChoicesContainer = adView[0].findViewById(R.id.ad_choices_container);
                                // The final argument is the AdChoices icon size; the view sits in
                                // its own container, which is cleared first so repeated loads
                                // don't stack icons.
                                AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout, AdOptionsView.Orientation.HORIZONTAL, 20);
                                adChoicesContainer.removeAllViews();
                                adChoicesContainer.addView(adOptionsView, 0);

                                // Create native UI using the ad metadata.
                                TextView nativeAdTitle = adView[0].findViewById(R.id.native_ad_title);
                                TextView nativeAdSocialContext = adView[0].findViewById(R.id.native_ad_social_context);
                                TextView sponsoredLabel = adView[0].findViewById(R.id.native_ad_sponsored_label);
                                MediaView nativeAdIconView = adView[0].findViewById(R.id.native_icon_view);
                                Button nativeAdCallToAction = adView[0].findViewById(R.id.native_ad_call_to_action);

                                // Set the Text.
                                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                                // INVISIBLE rather than GONE keeps the button's space, so the
                                // layout doesn't shift when an ad has no call to action.
                                nativeAdCallToAction.setVisibility(
                                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                                sponsoredLabel.setText("Sponsored");

                                // Only the call-to-action button is registered as clickable; the
                                // icon MediaView is passed separately for the ad's icon.
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(nativeAdCallToAction);
                                nativeBannerAd.registerViewForInteraction(
                                        adView[0], nativeAdIconView, clickableViews);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Native ad impression
                            }

                            @Override
                            public void onMediaDownloaded(Ad ad) {
                            }
                        })
                        .build());

    }

    private void showAccessibilityDialog() {
        // Used only below Lollipop, where SMS alerts rely on the accessibility service rather than
        // notification access.
        final AlertDialog dialog = new AlertDialog.Builder(CallFlashSettingsActivity.this).create();
        LayoutInflater inflater = LayoutInflater.from(CallFlashSettingsActivity.this);
        View dialogLayout = inflater.inflate(R.layout.accessibility_dialoug, CallFlashSettingsActivity.this.findViewById(R.id.root));
        dialogLayout.setMinimumWidth(100);
        dialog.setView(dialogLayout);
        // Not cancelable, so the dialog closes only through its two buttons, and both paths go
        // through the dismiss listener.
        dialog.setCancelable(false);
        try {
            // Wrapped in try because getWindow can return null; a transparent background lets the
            // custom layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {

        }
        dialog.show();

        Button yesButton = dialogLayout.findViewById(R.id.yes);
        Button noButton = dialogLayout.findViewById(R.id.no);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is not returned here; onResume checks on return whether the service
                // was enabled.
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                dialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs after either button; if SMS access is still pending, the switch is
                // unchecked, which writes false through onCheckedChanged. The flag stays true, so
                // after "Yes" onResume can check the switch again once the service is on.
                if (awaitingAccessibilityResult) {
                    smsSwitch.setChecked(false);
                    awaitingAccessibilityResult = true;
                    accessibilityPending = false;
                }
            }
        });

    }

    private void showScreenOffDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(CallFlashSettingsActivity.this).create();
        LayoutInflater inflater = LayoutInflater.from(CallFlashSettingsActivity.this);
        // Shown each time the screen-off switch is turned on, letting the user confirm or undo the
        // choice.
        View dialogLayout = inflater.inflate(R.layout.aler_when_screen_off, CallFlashSettingsActivity.this.findViewById(R.id.root));
        dialogLayout.setMinimumWidth(100);
        dialog.setView(dialogLayout);
        dialog.setCancelable(false);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {

        }
        dialog.show();

        Button noButton = dialog.findViewById(R.id.no);
        TextView titleText = dialog.findViewById(R.id.notice_textview);

        Button yesButton = dialog.findViewById(R.id.yes);


        // Confirming only closes the dialog; the preference was already saved as true in
        // onCheckedChanged.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Unchecking fires onCheckedChanged with false, which saves false and, because
                // isChecked is false, does not reopen this dialog.
                screenOffSwitch.setChecked(false);
                dialog.dismiss();

            }
        });


    }

    private void loadAdmobInterstitial(Context context) {
        // prepare the ad request
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(AdUnitIds.admobInterstitialId);
        AdRequest interstitialAdRequest = new AdRequest.Builder()
                .build();

        admobInterstitial.loadAd(interstitialAdRequest);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Clearing the reference stops the same ad from being shown again from the call or
                // SMS tiles.
                admobInterstitial = null;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                admobInterstitial = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + errorCode);
                interstitialErrorState = "1";
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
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
     * Only the call, normal, vibrate and silent switches get listeners here; the SMS and
     * screen-off switches get theirs in loadPreferences.
     */
    private void bindViews() {

        callSwitch = findViewById(R.id.call_alerts);
        smsSwitch = findViewById(R.id.switch_sms);

        normalSwitch = findViewById(R.id.switch_normal);
        vibrateSwitch = findViewById(R.id.switch_vibrate);
        silentSwitch = findViewById(R.id.switch_silent);
        screenOffSwitch = findViewById(R.id.switch_screen_off);

        callSettingLayout = findViewById(R.id.call_setting_layout);
        smsSettingLayout = findViewById(R.id.sms_setting_layout);
        batteryLayout = findViewById(R.id.battery_layout);


        batteryPercentText = findViewById(R.id.batteryPercentCount);
        backButton = findViewById(R.id.back_btn);

        // These listeners exist before loadPreferences sets the stored values, so any switch whose
        // state changes there writes the value it just read back to storage.
        callSwitch.setOnCheckedChangeListener(this);
        normalSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
        silentSwitch.setOnCheckedChangeListener(this);

        callSettingLayout.setOnClickListener(this);
        smsSettingLayout.setOnClickListener(this);
        batteryLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }


    private void loadPreferences() {
        prefs = getSharedPreferences("Color_Flash_light", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // All mode switches default to on when nothing is stored; screen-off defaults to off and
        // the battery threshold defaults to 15.
        boolean isCallFlashEnabled = PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_call_mode_key), true, context);
        boolean isNormalModeOn = PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_normal_mode_key), true, context);
        boolean isVibrateModeOn = PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_vibrate_key), true, context);
        boolean isSilentModeOn = PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_silent_key), true, context);
        boolean isSmsModeOn = PrefsHelper.getInstance().getBooleanPref(getString(R.string.pref_sms_key), true, context);
        boolean whenScreenOffEnable = PrefsHelper.getInstance().getBooleanPref(getString(R.string.SCREEN_OFF_ON), false, context);


        callSwitch.setChecked(isCallFlashEnabled);
        normalSwitch.setChecked(isNormalModeOn);
        vibrateSwitch.setChecked(isVibrateModeOn);
        silentSwitch.setChecked(isSilentModeOn);

        // The permission state is checked here but does not change the SMS switch.
        if (isNotificationListenerEnabled()) {
        } else if (PrefsHelper.getInstance().isAccessibilityServiceEnabled(context, packageName + "/" + accessibilityServiceSuffix)) {
        }

        // Setting the SMS and screen-off states before attaching listeners keeps this initial load
        // from opening the access dialogs or the screen-off dialog.
        smsSwitch.setChecked(isSmsModeOn);
        smsSwitch.setOnCheckedChangeListener(this);

        screenOffSwitch.setChecked(whenScreenOffEnable);
        screenOffSwitch.setOnCheckedChangeListener(this);
        // Shown as, for example, "15 %" when no threshold has been saved yet.
        int batteryPercent = PrefsHelper.getInstance().getIntPref(getString(R.string.pref_battery_percent), 15, CallFlashSettingsActivity.this);
        batteryPercentText.setText(String.valueOf(batteryPercent) + " %");

    }


    /**
     * Binds each asset view of the unified AdMob layout to the ad's data, hiding views whose asset
     * is missing, and hands the ad over only at the end.
     */
    private void populateAdmobNativeView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.

        VideoController videoController = nativeAd.getVideoController();

        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Video ads use the MediaView and hide the static image; other ads use the first image and
        // hide the MediaView.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            // Assumes at least one image when there is no video; an empty list throws here, and
            // loadAdmobNativeAd's catch absorbs it, so the ad is simply not added.
            NativeAd.Image adImage = nativeAd.getImages().get(0);
            mainImageView.setImageDrawable(adImage.getDrawable());
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon removes its space (GONE); the other optional assets below use INVISIBLE
        // and keep their space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Hand the native ad to the view once all asset views are populated.
        adView.setNativeAd(nativeAd);
    }


    private void showAdmobInterstitial() {
        // Does nothing unless the ad from the latest onResume has finished loading and has not
        // been closed or failed.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }

    private void showInterstitialWithDelay(Context context) {
        // Created during onCreate on the main thread, so the runnable runs on the UI thread where
        // the dialog can be shown.
        handler = new Handler();
        loadingRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs one second after onCreate; the non-cancelable progress dialog covers the
                // screen while the Facebook interstitial loads.
                loadingDialog = new ProgressDialog(context, R.style.FbAdDialogStyle);
                loadingDialog.setMessage("Please wait ad is loading..");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                final Handler handler = new Handler();
                // A 5-second timeout: if the dialog is still showing, it is closed and the
                // interstitial reference dropped, so a later onAdLoaded hits the null check and
                // shows nothing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                fbInterstitial = null;
                            }
                        } catch (Exception e) {

                        }

                    }
                }, 5000);

                // Load the interstitial ad with desired place ID
                loadingDialog.setCancelable(false);
                // Built and loaded inside the delayed runnable, so loading starts only after the
                // one-second wait.
                fbInterstitial = new InterstitialAd(context, AdUnitIds.fbInterstitialId);
                final InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        fbInterstitial = null;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // On error the loading dialog closes at once rather than waiting for the
                        // 5-second timeout.
                        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                        fbInterstitial = null;
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        if (fbInterstitial == null || !fbInterstitial.isAdLoaded()) {
                            return;

                        }

                        try {
                            // The loading dialog is closed before the ad is shown so it doesn't
                            // sit over the interstitial.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {

                        }


                        // Show the ad
                        fbInterstitial.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                };

                fbInterstitial.setAdListener(interstitialAdListener);
                fbInterstitial.loadAd();
            }
        };
        handler.postDelayed(loadingRunnable, 1000);
    }


    private void showNotificationAccessDialog() {
        final Button ok_btn, cancel_btn;

        final AlertDialog dialog = new AlertDialog.Builder(CallFlashSettingsActivity.this).create();
        LayoutInflater inflater = LayoutInflater.from(CallFlashSettingsActivity.this);
        // Reached from the SMS switch on Lollipop and above, where SMS alerts work through
        // notification-listener access.
        View dialoglayout = inflater.inflate(R.layout.notification_access_dialog, CallFlashSettingsActivity.this.findViewById(R.id.your_dialog_root_element));
        dialoglayout.setMinimumWidth(100);
        dialog.setView(dialoglayout);
        dialog.setCancelable(false);
        dialog.show();
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {

        }

        ok_btn = dialoglayout.findViewById(R.id.ok_btn);
        cancel_btn = dialoglayout.findViewById(R.id.cancel_btn);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the system notification-access screen; the catch shows a toast if the
                    // device has no activity for this action.
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(CallFlashSettingsActivity.this, "Opps Something went wrong please try again...", Toast.LENGTH_LONG).show();
                }

                // Confirming leaves awaitingAccessibilityResult set, so onResume decides the
                // switch state when the user comes back.
                dialog.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling gives up: the switch is unchecked, which saves false, and the pending
                // flag is cleared so onResume leaves the switch alone.
                if (awaitingAccessibilityResult) {
                    smsSwitch.setChecked(false);
                    awaitingAccessibilityResult = false;
                }

                dialog.dismiss();
            }
        });

        dialog.show();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the activity starts finishing, so the custom exit animation replaces the
        // default transition.
        overridePendingTransition(R.anim.exit1, R.anim.exit2);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle is saved at once through PrefsHelper under the key for that switch; there
        // is no separate save step.
        switch (buttonView.getId()) {
            case R.id.switch_screen_off:
                // The preference is saved before the dialog appears; choosing "No" there later
                // overwrites it with false.
                PrefsHelper.getInstance().putBooleanPref(getString(R.string.SCREEN_OFF_ON), isChecked, this);
                if (isChecked) {
                    showScreenOffDialog();
                }
                break;
            case R.id.call_alerts:
                PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_call_mode_key), isChecked, this);
                break;

            case R.id.switch_normal:
                PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_normal_mode_key), isChecked, this);
                break;
            case R.id.switch_vibrate:
                PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_vibrate_key), isChecked, this);
                break;

            case R.id.switch_silent:
                PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_silent_key), isChecked, this);
                break;
            case R.id.switch_sms:
                // True is stored even before access is checked; if access is missing, a dialog
                // follows, and the outcome may later set the switch and preference back to false.
                PrefsHelper.getInstance().putBooleanPref(getString(R.string.pref_sms_key), isChecked, this);
                if (isChecked) {
                    // With either notification access or the accessibility service already on, no
                    // dialog is needed and the method returns.
                    if (isNotificationListenerEnabled() || PrefsHelper.getInstance().isAccessibilityServiceEnabled(context, packageName + "/" + accessibilityServiceSuffix))
                        return;
                    awaitingAccessibilityResult = true;
                    // Below Lollipop the accessibility-service dialog is shown; from Lollipop on,
                    // the notification-access dialog.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        showAccessibilityDialog();
                    } else {
                        showNotificationAccessDialog();
                    }

                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.battery_layout:
                showBatteryDialog();
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.call_setting_layout:
                // The sub-screen starts first and the interstitial, if loaded, is shown over it.
                intent = new Intent(CallFlashSettingsActivity.this, IncomingCallActivity.class);
                startActivity(intent);
                showAdmobInterstitial();
                break;

            case R.id.sms_setting_layout:
                intent = new Intent(CallFlashSettingsActivity.this, IncomingSMSActivity.class);
                startActivity(intent);
                showAdmobInterstitial();
                break;

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the delayed loading dialog if the screen closes within the first second, and
        // closes it if it is showing.
        handler.removeCallbacks(loadingRunnable);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Releases the Facebook ad's resources and clears the reference so pending callbacks don't
        // show it.
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the AdMob interstitial each time the screen comes to the front, replacing any
        // earlier instance.
        loadAdmobInterstitial(this);
        try {
            // Resolves a pending SMS request after returning from system settings: with access,
            // the switch is checked, and onCheckedChanged saves true and returns early because
            // access is present.
            if (isNotificationListenerEnabled() || PrefsHelper.getInstance().isAccessibilityServiceEnabled(context, packageName + "/" + accessibilityServiceSuffix)) {
                if (awaitingAccessibilityResult)
                    smsSwitch.setChecked(true);
                awaitingAccessibilityResult = false;
                return;
            } else {
                // Without access, a pending request is cancelled by unchecking the switch, which
                // saves false; the flag is cleared in both branches so later resumes don't change
                // the switch.
                if (awaitingAccessibilityResult) {
                    smsSwitch.setChecked(false);
                    awaitingAccessibilityResult = false;
                }
            }
        } catch (Exception e) {

        }


    }

    public boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        // The secure setting lists the enabled listener components; this is a substring test for
        // the package name, and a null value means no listener is enabled.
        final String flat = Settings.Secure.getString(CallFlashSettingsActivity.this.getContentResolver(),
                "enabled_notification_listeners");
        return flat != null && flat.contains(pkgName);
    }


    /**
     * Edits the low-battery threshold with a seek bar; each move is saved at once and also shown
     * on the settings screen.
     */
    public void showBatteryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CallFlashSettingsActivity.this);
        final AlertDialog dialog = builder.create();
        LayoutInflater inflater = LayoutInflater.from(CallFlashSettingsActivity.this);
        View dialoglayout = inflater.inflate(R.layout.battery_dialog1, CallFlashSettingsActivity.this.findViewById(R.id.battery_dialog_root_element));

        dialoglayout.setMinimumWidth(100);
        dialog.setCancelable(false);
        dialog.setView(dialoglayout);

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {

        }

        dialog.show();
        SeekBar seekBar = dialog.findViewById(R.id.battery_threshdold_seekbar);
        Button saveBtn = dialog.findViewById(R.id.save_battery_dialoug);
        Button cancelButton = dialog.findViewById(R.id.batterycancel);
        TextView thresholdText = dialog.findViewById(R.id.battery_threshdold_txt);
        // Starts from the stored threshold, or 15 when none is saved, for both the label and the
        // seek bar.
        int batteryPercent = PrefsHelper.getInstance().getIntPref(getString(R.string.pref_battery_percent), 15, CallFlashSettingsActivity.this);
        thresholdText.setText(String.valueOf(batteryPercent) + " %");
        seekBar.setProgress(batteryPercent);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Enforces a minimum of 10: dragging to 7 calls setProgress(10), which fires this
                // callback again with 10, and that call saves and shows "10 %".
                if (progress < 10) {
                    seekBar.setProgress(10);
                    return;
                }
                // Saved on every change, so Save and Cancel both only close the dialog and a moved
                // value stays stored either way.
                PrefsHelper.getInstance().putIntPref(getString(R.string.pref_battery_percent), progress, CallFlashSettingsActivity.this);
                thresholdText.setText(String.valueOf(progress) + " %");


                batteryPercentText.setText(String.valueOf(progress) + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Called only as the fallback when the Facebook native banner fails; the card passed in is
     * shown or hidden according to the AdMob result.
     */
    public void loadAdmobNativeAd(CardView cardView, LinearLayout linearLayout) {
        // Instantiate an AdLoader.Builder object
        AdLoader.Builder builder = new AdLoader.Builder(CallFlashSettingsActivity.this, AdUnitIds.admobNativeId);

        // Add a listener for receiving native ad callbacks
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Any exception while filling in the ad is swallowed, which leaves the container
                // as it was.
                try {
                    // Show the native advanced ad.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.s_ad_unit_admob_small, null);
                    populateAdmobNativeView(nativeAd, adView);
                    linearLayout.removeAllViews();
                    linearLayout.addView(adView);
                } catch (Exception e) {

                }



            }

        });

        // Default video options for the native ad
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        // Default video options are attached so video native ads are accepted and played in the
        // MediaView.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);


        // Create the ad loader
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                cardView.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Code to be executed when an ad finishes loading.
                cardView.setVisibility(View.VISIBLE);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

}
