/*
 * Lets the user set a torch flash pattern stored under SMS keys (on-time, off-time and number of
 * flashes), saves each seek-bar change at once, and can run a test of that pattern. On-time and
 * off-time go to the private "Color_Flash_light" preferences in 100 ms steps, while the flash
 * count and a stop flag go through PrefsHelper. Below Android O a test is handed to a blink
 * service; from O on, FlashSequenceTask runs runFlashSequence on a background thread, which opens
 * the camera and repeats blinkOnce and toggleTorch until the count is reached or the stop flag in
 * preferences reads true. The screen also loads a native banner ad that falls back to an AdMob
 * native ad on error, and, when a shared static flag is "1", a delayed interstitial that onDestroy
 * cancels.
 */
package truecaller.currentlocation.numbertracker.AppContent.callflash;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class IncomingSMSActivity extends AppCompatActivity {
    ImageView backButton;
    Button saveButton, testButton;
    SharedPreferences prefs;
    /**
     * Loaded at start only to set the seek bars and labels; a test reads preferences again into
     * onTimeMs and offTimeMs, so later slider moves are picked up.
     */
    int smsOnTimeMs, smsOffTimeMs;
    SeekBar onTimeSeekBar, offTimeSeekBar, flashTimesSeekBar;
    /**
     * Flash count read at start; the seek bar position is this minus one, so the default 3 shows
     * as progress 2.
     */
    int smsFlashCount;
    /**
     * True while no test is running here; the test button flips it and writes the same value to
     * the stop flag, so false lets runFlashSequence keep going.
     */
    Boolean testIdle;
    /**
     * Copied from preferences on the main thread just before FlashSequenceTask starts, then read
     * by the background loop and by blinkOnce.
     */
    public int onTimeMs, offTimeMs, flashCount;
    /**
     * Tracks the last flash mode set, because toggleTorch picks the next mode from this field
     * rather than from the camera; each blinkOnce toggles twice, so it is false again after a full
     * blink.
     */
    private boolean torchOn = false;
    /**
     * Set only inside runFlashSequence, and toggleTorch needs both this and camera to be set.
     */
    private Camera.Parameters cameraParameters;
    private Camera camera;
    TextView onTimeText, offTimeText, flashTimesText;
    /**
     * One editor shared by both time listeners; every change is committed synchronously.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * The dialog, handler, runnable and interstitial are created only by showInterstitialAd;
     * handler stays null otherwise, which onDestroy relies on.
     */
    private ProgressDialog adProgressDialog;
    private Handler handler;
    private Runnable adLoadRunnable;
    private InterstitialAd fbInterstitial;


    /**
     * Requests a native banner ad and, once loaded, inflates the banner layout into adContainer
     * and shows cardView; on error it hides cardView and loads an AdMob native ad into a different
     * card and container. The one-element arrays let the anonymous listener read the ad and view
     * that are assigned outside it.
     */
    private void loadNativeBannerAd(final Context context, final CardView cardView, final NativeAdLayout adContainer) {
        final NativeBannerAd[] nativeBannerAd = new NativeBannerAd[1];
        final LinearLayout[] adView = new LinearLayout[1];

        nativeBannerAd[0] = new NativeBannerAd(context, utils.AdUnitIds.fbNativeBannerId);
        nativeBannerAd[0].loadAd(
                nativeBannerAd[0].buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {
                                // Native ad finished downloading all assets
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Native ad impression
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Log.e("divrsity", "onAdLoaded: " + ad);
                                // Native ad is loaded and ready to be displayed
                                cardView.setVisibility(View.VISIBLE);
                                // Only handle the ad this listener was created for
                                if (nativeBannerAd[0] == null || nativeBannerAd[0] != ad) {
                                    return;
                                }

                                // Unregister last ad
                                nativeBannerAd[0].unregisterView();

                                // Create inflater
                                LayoutInflater inflater = LayoutInflater.from(context);

                                // Inflate the ad layout into the container
                                adView[0] = (LinearLayout) inflater.inflate(truecaller.currentlocation.numbertracker.R.layout.s_ad_unit_fb_banner_native, adContainer, false);
                                // Old children are removed first so a repeated load never stacks
                                // two banners in the container.
                                adContainer.removeAllViews();
                                adContainer.addView(adView[0]);

                                // Add the AdOptionsView
                                RelativeLayout adChoicesContainer = adView[0].findViewById(truecaller.currentlocation.numbertracker.R.id.ad_choices_container);
                                AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd[0], adContainer, AdOptionsView.Orientation.HORIZONTAL, 20);
                                // Any earlier options view is cleared before this new one is put
                                // at index 0.
                                adChoicesContainer.removeAllViews();
                                adChoicesContainer.addView(adOptionsView, 0);

                                // Create native UI using the ad metadata.
                                TextView nativeAdTitle = adView[0].findViewById(truecaller.currentlocation.numbertracker.R.id.native_ad_title);
                                TextView nativeAdSocialContext = adView[0].findViewById(truecaller.currentlocation.numbertracker.R.id.native_ad_social_context);
                                TextView sponsoredLabel = adView[0].findViewById(truecaller.currentlocation.numbertracker.R.id.native_ad_sponsored_label);
                                MediaView nativeAdIconView = adView[0].findViewById(truecaller.currentlocation.numbertracker.R.id.native_icon_view);
                                Button nativeAdCallToAction = adView[0].findViewById(truecaller.currentlocation.numbertracker.R.id.native_ad_call_to_action);

                                // Set the Text.
                                nativeAdCallToAction.setText(nativeBannerAd[0].getAdCallToAction());
                                // INVISIBLE rather than GONE keeps the button's space in the
                                // layout when the ad has no call to action.
                                nativeAdCallToAction.setVisibility(
                                        nativeBannerAd[0].hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                nativeAdTitle.setText(nativeBannerAd[0].getAdvertiserName());

                                nativeAdSocialContext.setText(nativeBannerAd[0].getAdSocialContext());
                                sponsoredLabel.setText("Sponsored");

                                // Create a list of clickable views
                                List<View> clickableViews = new ArrayList<>();
                                // Only the call-to-action button is registered as clickable; the
                                // title and social text are not in the list.
                                clickableViews.add(nativeAdCallToAction);

                                // Register the CTA button to listen for clicks.
                                nativeBannerAd[0].registerViewForInteraction(
                                        adView[0], nativeAdIconView, clickableViews);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback: fall back to the AdMob native ad
                                Log.e("diversity", "onError: " + adError.getErrorMessage());
                                cardView.setVisibility(View.GONE);
                                // The fallback targets cv_native_ad and native_ad_container, not
                                // the banner's own card, so the AdMob ad appears in a separate
                                // slot of this activity's layout.
                                loadAdmobNativeAd(findViewById(truecaller.currentlocation.numbertracker.R.id.cv_native_ad), findViewById(truecaller.currentlocation.numbertracker.R.id.native_ad_container));
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                            }
                        })
                        .build());
    }

    /**
     * One on/off cycle: torch on for onTimeMs, then off for offTimeMs, so 200 and 200 ms give
     * about 400 ms per call. It sleeps the calling thread, so it belongs on a background thread,
     * and it needs the camera opened by runFlashSequence.
     */
    public void blinkOnce() {
        toggleTorch();
        try {
            Thread.currentThread().sleep(onTimeMs);
            toggleTorch();
            try {
                Thread.currentThread().sleep(offTimeMs);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                // Restores the interrupt status that the sleep cleared, so code further up can
                // still see the interrupt.
                Thread.currentThread().interrupt();
                ex.printStackTrace();
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            Thread.currentThread().interrupt();
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Resetting the shared flag to "0" means the interstitial check in onCreate does not pass
        // on a later launch unless the flag is set to "1" again.
        CallFlashSettingsActivity.interstitialErrorState = "0";
        // Finishing leads to onDestroy, which sets the stop flag and so ends any running test.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal has to come before setContentView, which is why it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(truecaller.currentlocation.numbertracker.R.layout.activity_incomming_sms);

        // The interstitial is only scheduled here; its dialog appears 1 s later, after the layout
        // below is in place.
        if (CallFlashSettingsActivity.interstitialErrorState.equals("1")) {
            showInterstitialAd(IncomingSMSActivity.this);
        }

        // The banner goes into cv_native_ad1; its error path loads the AdMob fallback into
        // cv_native_ad.
        loadNativeBannerAd(IncomingSMSActivity.this,  findViewById(truecaller.currentlocation.numbertracker.R.id.cv_native_ad1),findViewById(truecaller.currentlocation.numbertracker.R.id.native_banner_ad_container));

        // No test is running when the screen opens.
        testIdle = true;
        // Preferences must be ready before initViews, which reads stored values from them.
        initPreferences();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler and adLoadRunnable exist only if showInterstitialAd ran. The flag is reset on
        // back press, so the handler itself tells whether the delayed ad was scheduled.
        if (handler != null) {
            // Removing the pending runnable stops the 1 s delayed ad if the screen closes before
            // it starts.
            handler.removeCallbacks(adLoadRunnable);
            if (adProgressDialog != null && adProgressDialog.isShowing()) {
                adProgressDialog.dismiss();
            }
            if (fbInterstitial != null) {
                fbInterstitial.destroy();
                fbInterstitial = null;
            }
        }
        // Setting the stop flag to true on every destroy makes a running runFlashSequence break
        // before its next blink, whether or not a test was started.
        PrefsHelper.getInstance().putBooleanPref(getApplicationContext().getString(truecaller.currentlocation.numbertracker.R.string.pref_call_off_key), true, getApplicationContext());

    }

    private void initPreferences() {
        // MODE_PRIVATE limits the file to this app; on-time and off-time live here, while the
        // flash count goes through PrefsHelper.
        prefs = getSharedPreferences("Color_Flash_light", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    private void initViews() {
        backButton = findViewById(truecaller.currentlocation.numbertracker.R.id.back_btn);
        onTimeSeekBar = findViewById(truecaller.currentlocation.numbertracker.R.id.sms_on_time_seekbar);
        offTimeSeekBar = findViewById(truecaller.currentlocation.numbertracker.R.id.sms_off_time_seekbar);
        flashTimesSeekBar = findViewById(truecaller.currentlocation.numbertracker.R.id.flash_times_sms_seekbr);
        saveButton = findViewById(truecaller.currentlocation.numbertracker.R.id.save_sms_dialoug);
        testButton = findViewById(truecaller.currentlocation.numbertracker.R.id.test_sms_dialoug);
        flashTimesText = findViewById(truecaller.currentlocation.numbertracker.R.id.flashtimes_txtview);
        TextView noticeTextView = findViewById(truecaller.currentlocation.numbertracker.R.id.notice_textview);
        onTimeText = findViewById(truecaller.currentlocation.numbertracker.R.id.on_time_sms_txtview);

        offTimeText = findViewById(truecaller.currentlocation.numbertracker.R.id.off_time_sms_num);

        // Both times default to 200 ms when nothing is stored yet.
        smsOnTimeMs = prefs.getInt("mypref_sms_on_time", 200);
        smsOffTimeMs = prefs.getInt("mypref_sms_off_time", 200);

        // Stored milliseconds map back to slider steps of 100 ms: 200 ms gives progress 2, and the
        // 50 ms floor gives progress 0. Listeners are attached only after these calls, so
        // restoring the positions writes nothing.
        onTimeSeekBar.setProgress(smsOnTimeMs / 100);
        offTimeSeekBar.setProgress(smsOffTimeMs / 100);

        onTimeText.setText(String.valueOf(smsOnTimeMs) + " ms");
        offTimeText.setText(String.valueOf(smsOffTimeMs) + " ms");

        // Default is 3 flashes; progress is count minus one, so the slider's minimum means one
        // flash.
        smsFlashCount = PrefsHelper.getInstance().getIntPref(getResources().getString(truecaller.currentlocation.numbertracker.R.string.flash_per_sms_key), 3, getApplicationContext());
        flashTimesSeekBar.setProgress(smsFlashCount - 1);
        flashTimesText.setText(String.valueOf(smsFlashCount + "  Time(s)"));

        onTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 would mean 0 ms, so it is stored as 50 ms instead; any other step is
                // progress times 100, so 5 gives 500 ms. Every change, from the user or not, is
                // committed at once.
                if (progress < 1) {
                    int finalProgress = 50;
                    prefsEditor.putInt("mypref_sms_on_time", finalProgress);
                    prefsEditor.commit();
                    onTimeText.setText(String.valueOf(finalProgress) + " ms");
                } else {
                    int finalProgress = progress * 100;
                    prefsEditor.putInt("mypref_sms_on_time", finalProgress).commit();
                    onTimeText.setText(String.valueOf(finalProgress) + " ms");
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        offTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping as the on-time slider: step 0 saves 50 ms, step n saves n times 100
                // ms.
                if (progress < 1) {
                    int finalProgress = 50;
                    prefsEditor.putInt("mypref_sms_off_time", finalProgress);
                    prefsEditor.commit();
                    offTimeText.setText(String.valueOf(finalProgress) + " ms");
                } else {
                    int finalProgress = progress * 100;
                    prefsEditor.putInt("mypref_sms_off_time", finalProgress).commit();
                    offTimeText.setText(String.valueOf(finalProgress) + " ms");
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Saving needs no extra work because every slider change was already committed; the button
        // only leaves the screen.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        testButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // testIdle decides whether this tap starts a test or stops one.
                if (testIdle) {
                    testIdle = false;
                    testButton.setText("Stop Test");
                    // Writes false to the stop flag so the loop in runFlashSequence does not break
                    // at once.
                    PrefsHelper.getInstance().putBooleanPref(getApplicationContext().getString(truecaller.currentlocation.numbertracker.R.string.pref_call_off_key), testIdle, getApplicationContext());
                    // The two checks together hold exactly when SDK_INT is below O, since M is
                    // lower than O; those versions hand the test to the blink service with the
                    // SMS_TEST trigger name.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        PrefsHelper.getInstance().startBlinkService(FlashTrigger.SMS_TEST.name(), getApplicationContext(), CameraBlinkFlashServices.class.getSimpleName());
                    } else {
                        // From O on the test runs in this activity: count and times are read fresh
                        // from preferences, so the latest slider values apply, and they are set
                        // before the task starts so the background thread sees them.
                        flashCount = PrefsHelper.getInstance().getIntPref(getString(truecaller.currentlocation.numbertracker.R.string.flash_per_sms_key), 3, getApplicationContext());
                        onTimeMs = prefs.getInt("mypref_sms_on_time", 200);
                        offTimeMs = prefs.getInt("mypref_sms_off_time", 200);

                        // execute uses AsyncTask's default serial executor, so a second test
                        // started before the first ends waits for it to finish.
                        new FlashSequenceTask().execute();
                    }
                } else {
                    // Writing true to the stop flag makes a running sequence stop before its next
                    // blink; the blink in progress still completes.
                    testIdle = true;
                    testButton.setText("Start Test");
                    PrefsHelper.getInstance().putBooleanPref(getApplicationContext().getString(truecaller.currentlocation.numbertracker.R.string.pref_call_off_key), testIdle, getApplicationContext());
                }
            }
        });


        flashTimesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Slider steps start at 0 but the count starts at 1, so step 0 stores one flash
                // and step 4 stores five.
                progress += 1;
                PrefsHelper.getInstance().putIntPref(getString(truecaller.currentlocation.numbertracker.R.string.flash_per_sms_key), progress, getApplicationContext());
                flashTimesText.setText(String.valueOf(progress + " Time(s)"));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Switches between torch and off modes based on torchOn and applies the change with
     * setParameters. It needs camera and cameraParameters from runFlashSequence; called before
     * they are set, it throws a NullPointerException.
     */
    private void toggleTorch() {
        if (torchOn) {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            torchOn = false;
        } else {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParameters);
            torchOn = true;
        }
    }

    /**
     * Builds an AdMob loader for one unified native ad; cardView visibility follows the load
     * result, and the ad is bound into adContainer in the loaded listener.
     */
    public void loadAdmobNativeAd(final CardView cardView, final LinearLayout adContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(this, utils.AdUnitIds.admobNativeId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Any failure while binding, such as a missing asset view or an empty image list,
                // is swallowed and leaves the container as it was.
                try {
                    // Inflated with a null parent, so the container's layout params apply only
                    // when addView runs.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(truecaller.currentlocation.numbertracker.R.layout.s_ad_unit_admob_small, null);
                    populateUnifiedAdView(unifiedNativeAd, adView);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);

                } catch (Exception ignored) {
                }
            }
        });

        // Default video options are passed so a video creative can play in the media view.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load hides the whole card, so no empty slot remains.
                cardView.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                cardView.setVisibility(View.VISIBLE);
            }
        }).build();
        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }


    /**
     * Registers each asset view with adView, fills them from nativeAd and calls setNativeAd only
     * at the end, after every view is registered.
     */
    private void populateUnifiedAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        final VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(truecaller.currentlocation.numbertracker.R.id.ad_media);
        ImageView mainImageView = adView.findViewById(truecaller.currentlocation.numbertracker.R.id.ad_image);

        // A video ad uses the media view and hides the still image; otherwise the first image is
        // shown and the media view is hidden. The else branch needs at least one image, and an
        // empty list throws into the caller's catch.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        adView.setHeadlineView(adView.findViewById(truecaller.currentlocation.numbertracker.R.id.ad_headline));
        adView.setBodyView(adView.findViewById(truecaller.currentlocation.numbertracker.R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(truecaller.currentlocation.numbertracker.R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(truecaller.currentlocation.numbertracker.R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(truecaller.currentlocation.numbertracker.R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(truecaller.currentlocation.numbertracker.R.id.ad_stars));
        adView.setStoreView(adView.findViewById(truecaller.currentlocation.numbertracker.R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(truecaller.currentlocation.numbertracker.R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon uses GONE, while the optional fields below use INVISIBLE and keep their
        // space.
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

        adView.setNativeAd(nativeAd);
    }

    /**
     * Schedules, 1 s later, a blocking progress dialog and a Facebook interstitial load; the ad is
     * shown as soon as it loads, or dropped after a 5 s timeout. The handler and runnable are kept
     * in fields so onDestroy can cancel the pending start.
     */
    private void showInterstitialAd(final Context context) {

        handler = new Handler();
        adLoadRunnable = new Runnable() {
            public void run() {
                adProgressDialog = new ProgressDialog(context, truecaller.currentlocation.numbertracker.R.style.FbAdDialogStyle);
                adProgressDialog.setMessage("Please wait ad is loading..");
                // Not cancelable, so the user waits until a load, an error or the timeout
                // dismisses it.
                adProgressDialog.setCancelable(false);
                adProgressDialog.show();

                final Handler timeoutHandler = new Handler();
                // After 5000 ms a still showing dialog is dismissed and fbInterstitial cleared, so
                // an ad that loads later fails the null check in onAdLoaded and is never shown;
                // counting the 1 s delay, an ad ready 6 s after the call is dropped.
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (adProgressDialog.isShowing() && adProgressDialog != null) {
                                adProgressDialog.dismiss();
                                fbInterstitial = null;
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 5000);

                adProgressDialog.setCancelable(false);
                fbInterstitial = new InterstitialAd(context, utils.AdUnitIds.fbInterstitialId);
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Clearing the reference after dismissal makes onDestroy skip destroy for
                        // an ad that has already finished.
                        fbInterstitial = null;
                    }

                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                        // Ad error callback
                        fbInterstitial = null;
                        // The dialog is closed here so the user is not left waiting for the 5 s
                        // timeout.
                        try {
                            if (adProgressDialog.isShowing() && adProgressDialog != null) {
                                adProgressDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        // Show the ad
                        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                            try {
                                if (adProgressDialog.isShowing() && adProgressDialog != null) {
                                    adProgressDialog.dismiss();
                                }
                            } catch (Exception e) {
                            }
                            // The dialog was dismissed just before, so it is not left over the ad.
                            fbInterstitial.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                };
                fbInterstitial.setAdListener(interstitialAdListener);
                // Loading starts only after the listener is set, so no callback is missed.
                fbInterstitial.loadAd();
            }
        };
        // A Handler built with no arguments uses the looper of the thread calling this, which is
        // the main thread when called from onCreate.
        handler.postDelayed(adLoadRunnable, 1000);

    }

    /**
     * Runs on the FlashSequenceTask background thread, because every blink sleeps for onTimeMs
     * plus offTimeMs. For example, 3 flashes at 200/200 ms hold the thread for about 1200 ms. The
     * camera is opened here and released at the end, including after an early break or a failure.
     */
    public void runFlashSequence() {
        try {
            // Camera.open() with no argument opens the first back-facing camera.
            camera = Camera.open();
            cameraParameters = camera.getParameters();
            // The preview stays running for the whole loop and is stopped in the finally block.
            camera.startPreview();
            int blinkCount = 0;
            // Runs at most flashCount blinks; a count of 0 or less skips the loop and only opens
            // and releases the camera.
            while (blinkCount < flashCount) {
                new StringBuilder().append("at ").append(blinkCount);
                // Stop early once the test has been switched off
                if (PrefsHelper.getInstance().getBooleanPref(getString(truecaller.currentlocation.numbertracker.R.string.pref_call_off_key), false, getApplicationContext())) {
                    break;
                }
                // The flag is read before every blink, so a stop takes effect within one cycle, at
                // most onTimeMs plus offTimeMs.
                blinkOnce();
                blinkCount++;
            }
        } catch (Exception e) {
            // A camera that is missing or held by another app gives no flash this time.
            e.printStackTrace();
        } finally {
            // Preview is stopped and the camera released on every exit, so the next test or the
            // flash service can open the camera again.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * An inner, non-static class, so each task holds the activity and reads its fields; it returns
     * nothing and defines no progress or result callbacks.
     */
    class FlashSequenceTask extends AsyncTask<Void, Void, Void> {


        @Override
        public Void doInBackground(Void... voids) {
            runFlashSequence();
            return null;
        }
    }


}
