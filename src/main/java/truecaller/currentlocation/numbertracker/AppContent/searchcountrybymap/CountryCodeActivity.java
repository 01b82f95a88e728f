/*
 * Lets the user type a country name, with suggestions drawn from the ISD code list that
 * CityRepository loads, and shows that country's dial code. The screen also shows ads. onCreate
 * sets the layout and schedules a Facebook interstitial to load after a delay. It also requests a
 * Facebook native banner, which falls back to an AdMob native ad in a second card if the banner
 * fails. The search button hides the keyboard, rejects empty input and calls searchCountryCode to
 * do the lookup. The fields interstitialAd and progressDialog are shared by the delayed runnable,
 * the ad callbacks and onDestroy, which cancels the pending load and releases both.
 */
package truecaller.currentlocation.numbertracker.AppContent.searchcountrybymap;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import utils.AdUnitIds;
import truecaller.currentlocation.numbertracker.AppContent.searchcitymap.CityRepository;
import truecaller.currentlocation.numbertracker.AppContent.searchcitymap.IsdCode;
import truecaller.currentlocation.numbertracker.R;

public class CountryCodeActivity extends AppCompatActivity {
    ImageView backButton;
    /**
     * Result of the most recent lookup, or null when the last search matched nothing.
     */
    public IsdCode selectedCountry;
    AutoCompleteTextView searchInput;
    TextView countryNameView;
    TextView countryCodeView;
    LinearLayout codesLayout;
    /**
     * Text of the most recent search, set by searchCountryCode before the lookup.
     */
    public String query = "";
    private List<IsdCode> countryCodes = new ArrayList<>();
    /**
     * Display names derived from countryCodes in onCreate; the autocomplete adapter is built on
     * this list.
     */
    private List<String> countryNames = new ArrayList<>();
    /**
     * Set to null when the ad is dismissed, when it errors and when the 5 s watchdog fires;
     * onDestroy destroys it only while it is still non-null.
     */
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;


    /**
     * The handler and runnable are kept in fields so onDestroy can cancel the load if the activity
     * goes away within the first second.
     */
    private Handler delayHandler;
    private Runnable adLoadRunnable;

    /**
     * After a 1000 ms delay, shows a non-cancelable "loading" dialog, creates a Facebook
     * interstitial and starts loading it. The ad is shown as soon as it loads. A separate 5000 ms
     * watchdog dismisses the dialog and clears the field, so the user waits about 6 s after
     * onCreate at most. The no-argument Handler binds to the calling thread's looper, which is the
     * main thread here because onCreate calls this method.
     */
    private void scheduleInterstitialAd(Context context) {


        delayHandler = new Handler();
        adLoadRunnable = new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(context, R.style.FbAdDialogStyle);
                progressDialog.setMessage("Please wait ad is loading..");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The watchdog clears interstitialAd on timeout, so an ad that loads later fails
                // the null check in onAdLoaded and is never shown.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                                interstitialAd = null;
                            }

                        } catch (Exception ignored) {
                        }
                    }
                }, 5000);


                progressDialog.setCancelable(false);
                // The ad is built with the context passed in, which is this activity.
                interstitialAd = new InterstitialAd(context, AdUnitIds.fbInterstitialId);

                interstitialAd.setAdListener(new InterstitialAdListener() {


                    @Override
                    public void onInterstitialDisplayed(Ad ad) {


                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        // Clearing the field marks the ad as finished, so onDestroy does not
                        // destroy it again.
                        interstitialAd = null;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                        // On failure the dialog is closed at once, so the user is not held until
                        // the 5 s watchdog.
                        interstitialAd = null;

                        try {
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();

                            }

                        } catch (Exception ignored) {
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {


                        // The watchdog may already have cleared the field; in that case the loaded
                        // ad is skipped rather than shown after the timeout.
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            try {
                                if (progressDialog.isShowing() && progressDialog != null) {
                                    progressDialog.dismiss();

                                }
                            } catch (Exception ignored) {
                            }
                            // The dialog is dismissed first so it does not stay over the screen
                            // once the interstitial closes.
                            interstitialAd.show();

                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                // Loading is asynchronous; the result arrives only through the listener above.
                interstitialAd.loadAd();

            }
        };

        delayHandler.postDelayed(adLoadRunnable, 1000); // Delay in milliseconds


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels only the delayed load runnable. The 5 s watchdog is posted on its own
        // Handler and is not removed here; its body wraps the dismiss in try/catch.
        delayHandler.removeCallbacks(adLoadRunnable);
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }


    /**
     * Reads the current input and asks CityRepository for the IsdCode with that name. On a match,
     * the dial code and the typed text are shown and the result layout is made visible. On no
     * match, only a toast appears; a layout made visible by an earlier successful search stays on
     * screen with its old values.
     */
    public void searchCountryCode() {
        query = this.searchInput.getText().toString();

        selectedCountry = CityRepository.findIsdCodeByName(this, query);

        if (selectedCountry != null) {
            new StringBuilder().append("onClick: ").append(selectedCountry.toString());
            this.countryCodeView.setText(selectedCountry.getDialCode());
            // Shows the text exactly as the user typed it, not a name taken from the IsdCode.
            this.countryNameView.setText(query);
            this.codesLayout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "Country code not found!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Back goes through super first, which finishes the activity, and then overrides the
     * transition with the custom exit animations; the toolbar back button uses this same path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applyExitAnimation();
    }

    private void applyExitAnimation() {
        overridePendingTransition(R.anim.exit1, R.anim.exit2);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * setContentView must run before any findViewById call below. The ad requests start before the
     * search views are wired.
     */
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        scheduleInterstitialAd(this);
        // The Facebook banner goes into cv_native_ad1; its fallback in loadNativeBannerAd targets
        // a different card, cv_native_ad.
        loadNativeBannerAd(this, findViewById(R.id.cv_native_ad1), findViewById(R.id.native_banner_ad_container));

        this.backButton = findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountryCodeActivity.this.onBackPressed();
            }
        });
        searchInput = findViewById(R.id.search_isb);
        countryNameView = findViewById(R.id.tv_countryname);
        countryCodeView = findViewById(R.id.tv_country_code);
        codesLayout = findViewById(R.id.ll_codes);
        View searchButton = findViewById(R.id.btn_search);
        new StringBuilder().append("isdcodes.json").append(".json");
        // Both lists start empty for each activity instance, so these addAll calls fill them once
        // per onCreate.
        countryCodes.addAll(CityRepository.loadIsdCodes(this));
        countryNames.addAll(CityRepository.getIsdCodeNames(this, countryCodes));
        new StringBuilder().append("onViewReady: ").append(countryNames);
        searchInput.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, countryNames));
        // With a threshold of 1, suggestions appear after the first typed character.
        searchInput.setThreshold(1);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCurrentFocus() can be null when no view has focus, so any failure while
                // hiding the keyboard is swallowed.
                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
                // Only an empty field is rejected: the error is shown on the input and no lookup
                // runs. Whitespace-only text still goes to searchCountryCode.
                if (searchInput.getText().toString().length() == 0) {
                    searchInput.setError("Please Enter Country Name!");
                    searchInput.requestFocus();
                } else {
                    searchCountryCode();
                }
            }
        });
    }

    /**
     * Requests one AdMob unified native ad. When it arrives, it is inflated, bound by
     * bindUnifiedAdView and placed as the only child of nativecontainer; any exception there is
     * swallowed and the container is left as it was. The card is hidden on load failure and shown
     * on success.
     */
    public void loadAdmobNativeAd(CardView cv_native_ad, LinearLayout nativecontainer) {

        AdLoader.Builder builder = new AdLoader.Builder(this, AdUnitIds.admobNativeId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                try {
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                            .inflate(R.layout.s_ad_unit_admob_small, null);
                    bindUnifiedAdView(nativeAd, adView);
                    nativecontainer.removeAllViews();
                    nativecontainer.addView(adView);
                } catch (Exception ex) {

                }

            }
        });
        // Default video options are attached so video creatives can be delivered with the native
        // ad.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
        adOptions.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptions.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                cv_native_ad.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                cv_native_ad.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        builder.build().loadAd(adRequest);
    }

    /**
     * Registers every asset view on adView and fills it from nativeAd. Video ads use the media
     * view and hide the thumbnail; other ads hide the media view and show the first entry of
     * getImages(). setNativeAd is called last, after all asset views have been registered.
     */
    private void bindUnifiedAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView thumbNail = adView.findViewById(R.id.ad_image);
        // Exactly one of the media view or the thumbnail stays visible, depending on whether the
        // ad carries video.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            thumbNail.setVisibility(View.GONE);
        } else {
            adView.setImageView(thumbNail);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> imgList = nativeAd.getImages();
            thumbNail.setImageDrawable(imgList.get(0).getDrawable());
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
        if (nativeAd.getIcon() == null) {
            // A missing icon uses GONE, which frees its space. The other missing assets below use
            // INVISIBLE, which keeps the layout in place.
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
     * Loads a Facebook native banner into nativeBannerAdContainer and shows cv_native_ad on
     * success. On error, it hides that card and loads an AdMob native ad into the other card
     * instead. The one-element array lets the anonymous listener store the inflated view, since a
     * local captured by an inner class must be effectively final.
     */
    private void loadNativeBannerAd(Context context, CardView cv_native_ad, NativeAdLayout nativeBannerAdContainer) {
        LinearLayout[] adView = new LinearLayout[1];
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, AdUnitIds.fbNativeBannerId);

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("diversity", "onError: " + adError.getErrorMessage());
                cv_native_ad.setVisibility(View.GONE);
                // The fallback looks up its own card and container by id rather than reusing the
                // views passed into this method.
                loadAdmobNativeAd(findViewById(R.id.cv_native_ad), findViewById(R.id.native_ad_container));

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.e("divrsity", "onAdLoaded: " + ad);

                // The card is made visible before the identity check below, so it shows even when
                // that check returns early.
                cv_native_ad.setVisibility(View.VISIBLE);

                // Callbacks for any ad object other than this request's banner are ignored.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                nativeBannerAd.unregisterView();

                LayoutInflater inflater = LayoutInflater.from(context);
                // The view is inflated without attaching and then added after removeAllViews, so
                // the container holds only this ad.
                adView[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, nativeBannerAdContainer, false);
                nativeBannerAdContainer.removeAllViews();
                nativeBannerAdContainer.addView(adView[0]);
                RelativeLayout adChoicesContainer = adView[0].findViewById(R.id.ad_choices_container);
                // The ad-choices control is built horizontally with size 20 and placed first in
                // its container.
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeBannerAdContainer, AdOptionsView.Orientation.HORIZONTAL, 20);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                TextView adTitle = adView[0].findViewById(R.id.native_ad_title);
                TextView adSocialContext = adView[0].findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView[0].findViewById(R.id.native_ad_sponsored_label);
                MediaView adIconView = adView[0].findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView[0].findViewById(R.id.native_ad_call_to_action);

                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space when the ad has no call to
                // action.
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                adTitle.setText(nativeBannerAd.getAdvertiserName());
                adSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText("Sponsored");

                // Register the CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdCallToAction);
                // Only the call-to-action button is registered as clickable; adIconView is passed
                // as the view that renders the ad icon.
                nativeBannerAd.registerViewForInteraction(
                        adView[0], adIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };
        // Request an ad
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(nativeAdListener)
                        .build());
    }
}
