/*
 * Shows a city-code lookup screen. A country spinner picks which asset file of cities feeds an
 * autocomplete box, and a search button looks up the typed name and shows its code. The cities and
 * cityNames lists are shared state: refreshCityList rebuilds them for the selected country and
 * searchCity reads them. onCreate wires the views and fills the lists once. In parallel it
 * requests a native banner ad, which falls back to an AdMob native ad on error. It also schedules
 * an interstitial one second later behind a blocking progress dialog that gives up after five
 * seconds.
 */
package truecaller.currentlocation.numbertracker.AppContent.searchcitymap;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import utils.AdUnitIds;
import truecaller.currentlocation.numbertracker.R;

public class CityCodeActivity extends AppCompatActivity {
    AppCompatSpinner countrySpinner;
    LinearLayout codesLayout;

    AutoCompleteTextView searchInput;

    /**
     * Last search result. A failed search sets it to null, even though the name and code views
     * keep showing the previous match.
     */
    public City selectedCity;
    TextView cityNameView;
    ImageView backButton;

    /**
     * Doubles as a "still wanted" flag. The five-second timeout, an ad error and a dismissal all
     * null it, and onAdLoaded shows the ad only while it is non-null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Kept in fields so that onDestroy can cancel the pending first step of the interstitial flow.
     */
    private Handler handler;
    private Runnable adLoadRunnable;
    TextView cityCodeView;
    /**
     * Filled by refreshCityList for the selected country and read by searchCity. cityNames mirrors
     * it in the same order and backs the autocomplete adapter.
     */
    private List<City> cities = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();

    private ProgressDialog loadingDialog;

    /**
     * Requests a native banner ad into nativeAdLayout and makes cardView visible when a load
     * succeeds. On error it hides that card and falls back to loadAdmobNativeAd.
     */
    private void loadNativeBannerAd(Context context, CardView cardView, NativeAdLayout nativeAdLayout) {
        com.facebook.ads.NativeBannerAd nativeBannerAd = new com.facebook.ads.NativeBannerAd(context, AdUnitIds.fbNativeBannerId);
        // A one-element array, so the anonymous listener can store the inflated layout while the
        // local variable stays effectively final.
        final LinearLayout[] linearLayout = new LinearLayout[1];
        com.facebook.ads.NativeAdListener nativeAdListener = new com.facebook.ads.NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("diversity", "onError: " + adError.getErrorMessage());
                cardView.setVisibility(View.GONE);

                // The fallback looks up its own card and container by id (cv_native_ad,
                // native_ad_container) rather than reusing cardView and nativeAdLayout.
                loadAdmobNativeAd(findViewById(R.id.cv_native_ad), findViewById(R.id.native_ad_container));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity", "onAdLoaded: " + ad);
                cardView.setVisibility(View.VISIBLE);
                // Ignores callbacks for any ad other than the one created in this method.
                if (nativeBannerAd == null || nativeBannerAd != ad) {

                    return;
                }
                // Inflate Native Banner Ad into Container
                nativeBannerAd.unregisterView();

                // The layout is inflated without attaching to its parent and added after
                // removeAllViews, and the previous view registration is dropped first. A repeated
                // load therefore replaces the ad view rather than stacking a second one.
                LayoutInflater inflater = LayoutInflater.from(context);

                linearLayout[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, nativeAdLayout, false);
                nativeAdLayout.removeAllViews();
                nativeAdLayout.addView(linearLayout[0]);

                // Add the AdOptionsView
                RelativeLayout adChoicesContainer = linearLayout[0].findViewById(R.id.ad_choices_container);
                // The ad-choices view goes into its emptied container at index 0, laid out
                // horizontally.
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout,
                        AdOptionsView.Orientation.HORIZONTAL, 20);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

// Create native UI using the ad metadata.
                TextView nativeAdTitle = linearLayout[0].findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = linearLayout[0].findViewById(R.id.native_ad_social_context);
                TextView nativeAdSponsoredLabel = linearLayout[0].findViewById(R.id.native_ad_sponsored_label);
                MediaView nativeAdIconView = linearLayout[0].findViewById(R.id.native_icon_view);

                Button nativeAdCallToAction = linearLayout[0].findViewById(R.id.native_ad_call_to_action);
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space, so the banner layout does
                // not shift when the ad has no call to action.
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                // Set the Text.
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                nativeAdSponsoredLabel.setText("Sponsored");

                // Register the CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                // Only the call-to-action button is registered as clickable. The whole inflated
                // layout is passed as the ad view and the MediaView as its icon.
                clickableViews.add(nativeAdCallToAction);
                nativeBannerAd.registerViewForInteraction(
                        linearLayout[0],
                        nativeAdIconView,
                        clickableViews);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // MediaCacheFlag.ALL asks the SDK to pre-cache all of the ad's media as part of the load.
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                .withAdListener(nativeAdListener)
                .build());

    }


    /**
     * Called right after the activity finishes, so the screen leaves with the exit1/exit2
     * animations instead of the default transition.
     */
    private void applyExitTransition() {
        overridePendingTransition(R.anim.exit1, R.anim.exit2);

    }


    /**
     * Binds a loaded AdMob native ad into the inflated ad view. Each asset view is registered on
     * the ad view and filled first, and setNativeAd comes last so the SDK sees the completed view.
     */
    private void populateAdmobNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });
        com.google.android.gms.ads.formats.MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
        ImageView mainImageView = unifiedNativeAdView.findViewById(R.id.ad_image);
        // With video content the media view is registered and the still image is hidden. Otherwise
        // the image view is registered, the media view is hidden and the ad's first image is
        // drawn.
        if (videoController.hasVideoContent()) {
            unifiedNativeAdView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            unifiedNativeAdView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }


        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon collapses with GONE. Missing price, store, rating and advertiser below
        // use INVISIBLE instead and keep their space.
        if (nativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(nativeAd.getStore());
        }

        // The star rating comes from the ad as a Double and is converted to float for the
        // RatingBar.
        if (nativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Schedules the interstitial flow for one second after this call. At t=1 s the runnable shows
     * a non-cancelable dialog, arms a timeout for t=6 s and starts the ad load. If the ad loads
     * first, onAdLoaded closes the dialog and shows the ad. If the timeout fires first, it closes
     * the dialog and nulls interstitialAd, so a late onAdLoaded finds null and shows nothing.
     */
    private void loadInterstitialAd(Context context) {
        handler = new Handler();
        adLoadRunnable = new Runnable() {
            @Override
            public void run() {
                loadingDialog = new ProgressDialog(context, R.style.FbAdDialogStyle);
                loadingDialog.setMessage("Please wait ad is loading..");
                loadingDialog.setCancelable(false);
                loadingDialog.show();

                // This timeout Handler is not kept in a field. Its body is wrapped in try so that
                // a failure while dismissing, for example after the activity has gone, is
                // swallowed.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // dismiss the progress dialog
                        try {
                            if (loadingDialog.isShowing() && null != loadingDialog) {
                                loadingDialog.dismiss();
                                // Nulling here is what prevents an ad that arrives after the five
                                // seconds from being shown.
                                interstitialAd = null;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }, 5000);
                loadingDialog.setCancelable(false);
                // The ad object is created only after the dialog is up, so every load callback
                // finds loadingDialog already assigned.
                interstitialAd = new InterstitialAd(context, AdUnitIds.fbInterstitialId);
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Once the user closes the ad the reference is dropped, so onDestroy has
                        // nothing left to destroy.
                        interstitialAd = null;

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        // Nothing is retried on error. The dialog is closed at once instead of
                        // waiting for the timeout.
                        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                        interstitialAd = null;
                        try {
                            if (loadingDialog.isShowing() && null != loadingDialog) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The null check guards against the timeout having already fired;
                        // isAdLoaded confirms the ad is ready before show is called.
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            try {
                                if (loadingDialog.isShowing() && null != loadingDialog) {
                                    loadingDialog.dismiss();
                                }
                            } catch (Exception ignored) {
                            }

                            interstitialAd.show();
                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                interstitialAd.setAdListener(interstitialAdListener);

                interstitialAd.loadAd();

            }
        };
        handler.postDelayed(adLoadRunnable, 1000);
    }

    /**
     * Rebuilds the city data for the current spinner choice. The item text, lower-cased with
     * Locale.ROOT, names the asset, so an item "India" reads "india.json". Both lists are cleared
     * first so that switching countries replaces the old cities rather than appending to them. A
     * fresh adapter is then set over cityNames. The spinner must have a selected item, since its
     * text is used without a null check.
     */
    @SuppressLint("ResourceType")
    public void refreshCityList() {
        cityNames.clear();
        cities.clear();
        cities.addAll(CityRepository.loadCities(this, countrySpinner.getSelectedItem().toString().toLowerCase(Locale.ROOT) + ".json"));
        cityNames.addAll(CityRepository.getCityNames(this, cities));

        new StringBuilder().append("onViewReady: ").append(cityNames);

        searchInput.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cityNames));
        // A threshold of 1 makes suggestions appear after the first typed character.
        searchInput.setThreshold(1);
    }

    /**
     * Looks up the typed text among the cities of the last refresh, using an exact,
     * case-insensitive match: "delhi" finds "Delhi" but "Delh" finds nothing. A match fills the
     * name and code views and reveals their layout. A miss only shows a toast, so earlier results
     * stay on screen.
     */
    @SuppressLint("WrongConstant")
    public void searchCity() {
        String query = searchInput.getText().toString();
        countrySpinner.getSelectedItem().toString();
        selectedCity = CityRepository.findCityByName(cities, query);
        if (selectedCity != null) {
            new StringBuilder().append("onClick: ").append(selectedCity.toString());
            cityCodeView.setText(selectedCity.getCode());
            cityNameView.setText(selectedCity.getCityName());
            codesLayout.setVisibility(View.VISIBLE);

        } else {
            Toast.makeText(CityCodeActivity.this, "City not Found!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests one AdMob native ad. When it loads, the small ad layout is inflated, bound through
     * populateAdmobNativeAd and made the container's only child. The AdListener shows cardView on
     * load and hides it on failure. Any exception while binding is swallowed, which leaves the
     * container's previous children in place.
     */
    public void loadAdmobNativeAd(CardView cardView, LinearLayout linearLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdUnitIds.admobNativeId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                try {
                    // Inflated without a parent. It is attached to linearLayout only after binding
                    // completes, so a failed bind never replaces the current content.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.s_ad_unit_admob_small, null);
                    populateAdmobNativeAd(nativeAd, adView);
                    linearLayout.removeAllViews();
                    linearLayout.addView(adView);
                } catch (Exception e) {

                }
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
        adOptions.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptions.build());

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                cardView.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded() {

                // Only the card's visibility changes here; filling the container happens in the
                // unified-ad callback above.
                super.onAdLoaded();
                cardView.setVisibility(View.VISIBLE);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    @Override
    public void onBackPressed() {
        // super finishes the activity first; the exit transition set right after replaces the
        // default animation.
        super.onBackPressed();
        applyExitTransition();
    }

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle bundle) {
        // Startup order matters. The ads are requested first, then every view is looked up, and
        // only then is refreshCityList called, because it reads countrySpinner and sets
        // searchInput's adapter.
        super.onCreate(bundle);
        setContentView(R.layout.activity_city_code);
        // The interstitial dialog appears one second later through handler, after the layout is
        // already in place.
        loadInterstitialAd(this);
        CardView cardView = findViewById(R.id.cv_native_ad1);

        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);

        // The banner request runs alongside the interstitial. On error it loads an AdMob ad into
        // the cv_native_ad card instead.
        loadNativeBannerAd(this, cardView, nativeAdLayout);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener((v) -> {
            onBackPressed();
        });
        cityNameView = findViewById(R.id.tv_cityname);
        cityCodeView = findViewById(R.id.tv_city_code);
        codesLayout = findViewById(R.id.ll_codes);


        countrySpinner = findViewById(R.id.sp_country);

        searchInput = findViewById(R.id.actext_namaprov);
        View button = findViewById(R.id.btn_search);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Hiding the keyboard is wrapped in try because getCurrentFocus returns null when
                // no view holds focus. The search still goes ahead either way.
                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
                // Empty input shows an inline error and stops before any lookup. Whitespace-only
                // text such as " " is not empty by this test, so it goes on to the search and ends
                // in "City not Found!".
                if (searchInput.getText().toString().length() == 0) {
                    searchInput.setError("Please Enter City Name!");
                    searchInput.requestFocus();
                    return;
                }
                searchCity();
            }
        });

        // Selecting item 0 and refreshing directly fills the lists before the listener is
        // attached. After that, each new selection rebuilds them through onItemSelected.
        countrySpinner.setSelection(0);
        refreshCityList();
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                refreshCityList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * Tears down what loadInterstitialAd created. handler is assigned in onCreate, so this relies
     * on onCreate having run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the one-second schedule if it is still queued and closes the wait dialog; the
        // 5 s timeout is not removed.
        handler.removeCallbacks(adLoadRunnable);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Destroying releases the ad object, and nulling it makes any later onAdLoaded check fail
        // so nothing is shown.
        if (interstitialAd != null) {

            interstitialAd.destroy();
            interstitialAd = null;

        }
    }

    /**
     * This and the following lifecycle overrides only forward to super and add no behaviour.
     */
    public void onLowMemory() {
        super.onLowMemory();

    }


    public void onResume() {
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    public void onStart() {
        super.onStart();
    }


}
