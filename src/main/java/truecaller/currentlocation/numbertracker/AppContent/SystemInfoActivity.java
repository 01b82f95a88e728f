/*
 * Shows a system-info screen that hosts SystemInfoFragment, surrounded by ads. onCreate loads a
 * Facebook native banner on every visit and, only when SettingsActivity.showAdFlag is "1",
 * schedules a Facebook interstitial behind a short loading dialog. When the banner fails, its
 * error callback hides the banner card and loads an AdMob native ad into a second card through
 * populateAdView. The handler, runnable, interstitial and dialog fields are shared between the
 * delayed callbacks, the ad listeners and onDestroy, which cancels the pending runnable and
 * releases the ad and dialog. Back navigation resets the flag to "0" and plays an exit animation.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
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

import utils.AdUnitIds;
import truecaller.currentlocation.numbertracker.R;

/**
 * Implements both fragment listener interfaces so it can host fragments that check their host for
 * them on attach.
 */
public class SystemInfoActivity extends AppCompatActivity implements SystemInfoFragment.FragmentInteractionListener, InfoFragment.InteractionListener {


    private ImageView backButton;
    private FragmentTransaction fragmentTransaction;
    /**
     * Set only when showInterstitialAd runs, so the handler and runnable stay null on visits where
     * the flag is not 1.
     */
    private Handler handler;
    private Runnable showAdRunnable;
    /**
     * Reset to null after dismissal, an error or the 5-second timeout, which makes a late
     * onAdLoaded skip showing the ad.
     */
    private InterstitialAd interstitialAd;
    private ProgressDialog loadingDialog;

    /**
     * Loads a Facebook native banner into nativeAdLayout inside card_layout; on error it hides
     * that card and falls back to an AdMob native ad in the activity's other ad card.
     */
    private void loadNativeBannerAd(Context context, CardView card_layout, NativeAdLayout nativeAdLayout) {
        // One-element array so the anonymous listener can assign the inflated view through a
        // captured final local.
        final LinearLayout[] adView = new LinearLayout[1];
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, AdUnitIds.fbNativeBannerId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity", "onAdLoaded: " + ad);
                // The card is made visible before the identity check, so it shows even when the
                // callback belongs to a different ad.
                card_layout.setVisibility(View.VISIBLE);
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    // E.g. when another native ad is loaded.
                    return;
                }
                // Unregister last ad

                nativeBannerAd.unregisterView();


                LayoutInflater inflater = LayoutInflater.from(context);

                // Add the Native Ad View to your ad container.
                adView[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, nativeAdLayout, false);

                // Clearing first keeps exactly one ad view in the layout if the callback fires
                // again.
                nativeAdLayout.removeAllViews();
                nativeAdLayout.addView(adView[0]);

                // Add the AdOptionsView
                RelativeLayout adChoicesContainer = adView[0].findViewById(R.id.ad_choices_container);
                // The AdOptionsView is placed at index 0 of its container, after the container is
                // emptied.
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout, AdOptionsView.Orientation.HORIZONTAL, 20);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = adView[0].findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView[0].findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView[0].findViewById(R.id.native_ad_sponsored_label);
                com.facebook.ads.MediaView nativeAdIconView = adView[0].findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView[0].findViewById(R.id.native_ad_call_to_action);


                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText("Sponsored");

                // Register the CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdCallToAction);
                // Only the call-to-action button is registered as clickable; the icon view is
                // passed separately for the ad's icon.
                nativeBannerAd.registerViewForInteraction(
                        adView[0], nativeAdIconView, clickableViews);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("diversity", "onError: " + adError.getErrorMessage());

                card_layout.setVisibility(View.GONE);
                // The fallback targets cv_native_ad and native_ad_container, a different card from
                // the banner's cv_native_ad1 that was just hidden.
                loadAdmobNativeAd(findViewById(R.id.cv_native_ad), findViewById(R.id.native_ad_container));
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        };

        // Load ad configuration
        NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeBannerAd.buildLoadAdConfig()
                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                .withAdListener(nativeAdListener)
                .build();

        // load ad
        nativeBannerAd.loadAd(loadAdConfig);
    }

    /**
     * Must run right after the activity finishes, here via super.onBackPressed, for these
     * animations to replace the default exit transition.
     */
    private void applyExitAnimation() {
        overridePendingTransition(R.anim.exit1,
                R.anim.exit2);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the shared flag after finishing, so the interstitial is not scheduled on later
        // visits until the flag is set to 1 again.
        SettingsActivity.showAdFlag = "0";
        applyExitAnimation();
    }

    /**
     * Copies a loaded AdMob native ad's assets into the given view: video or image first, then the
     * text, icon, price, store, rating and advertiser views, and finally binds the ad.
     */
    private void populateAdView(UnifiedNativeAd nativeAdRef, UnifiedNativeAdView adView) {
        VideoController videoController = nativeAdRef.getVideoController();

        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });
        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Ads with video use the media view and hide the image; otherwise the first image is
        // shown, and an ad with no images throws here, which the catch in loadAdmobNativeAd turns
        // into a hidden card.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAdRef.getImages().get(0).getDrawable());

        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAdRef.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAdRef.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAdRef.getCallToAction());
        // A missing icon uses GONE and collapses its space, while a missing price, store, rating
        // or advertiser uses INVISIBLE and keeps its space.
        if (nativeAdRef.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAdRef.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAdRef.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAdRef.getPrice());
        }
        if (nativeAdRef.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAdRef.getStore());
        }
        if (nativeAdRef.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAdRef.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAdRef.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAdRef.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Binding comes last so every asset view is already registered on the ad view when the ad
        // is attached to it.
        adView.setNativeAd(nativeAdRef);

    }

    /**
     * Schedules an interstitial: after 1 second a non-cancelable loading dialog appears and the ad
     * starts loading, and 5 seconds later the dialog is dropped if still up. For example, an ad
     * loaded at 3.5 seconds is shown, while one loaded after 6 seconds finds interstitialAd null
     * and is skipped.
     */
    private void showInterstitialAd(Context context) {
        // Instantiate handler

        handler = new Handler();

        // Runs on the thread that called showInterstitialAd, here the main thread from onCreate,
        // creating the dialog, the timeout timer and the ad in that order.
        showAdRunnable = new Runnable() {
            public void run() {
                loadingDialog = new ProgressDialog(context, R.style.FbAdDialogStyle);
                loadingDialog.setMessage("Please wait ad is loading..");

                loadingDialog.setCancelable(false);
                loadingDialog.show();
                // This timer uses its own Handler, so the removeCallbacks in onDestroy does not
                // cancel it; any exception while dismissing is swallowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 5 seconds give up waiting for the ad

                        try {
                            if (loadingDialog.isShowing() && loadingDialog != null) {
                                loadingDialog.dismiss();
                                // Dropping the reference on timeout makes a later onAdLoaded
                                // return early instead of showing the ad.
                                interstitialAd = null;
                            }

                        } catch (Exception e2) {
                        }

                    }
                }, 5000);
                loadingDialog.setCancelable(false);


                // The ad is created after the dialog is shown, so the dialog appears even when
                // loading fails at once; onError then dismisses it.
                interstitialAd = new InterstitialAd(context, AdUnitIds.fbInterstitialId);

                // Set listeners for the Interstitial Ad
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        // Clearing the reference keeps onDestroy from destroying an ad that was
                        // already dismissed.
                        interstitialAd = null;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                        interstitialAd = null;

                        try {
                            if (loadingDialog.isShowing() && loadingDialog != null) {

                                loadingDialog.dismiss();

                            }

                        } catch (Exception e2) {
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        // Returns when the timeout has already cleared the reference or the ad
                        // reports that it is not loaded.
                        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                            return;
                        }
                        try {

                            if (loadingDialog.isShowing() && loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {

                        }

                        // Show the ad
                        interstitialAd.show();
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

                interstitialAd.setAdListener(interstitialAdListener);
                interstitialAd.loadAd();


            }

        };

        // Run the ad showing code after a delay of 1 second
        handler.postDelayed(showAdRunnable, 1000);
    }

    /**
     * Public so the Facebook banner's onError can fall back to it; the AdListener shows the card
     * on load and hides it on failure, while the unified listener inflates and fills the ad view.
     */
    public void loadAdmobNativeAd(CardView card_layout, LinearLayout nativeAdPlaceholder) {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdUnitIds.admobNativeId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // An exception while inflating or populating happens before the remove and add, so
                // the placeholder keeps its old content; it is logged and the card is hidden.
                try {

                    // Inflated with a null root because the view is added to the placeholder only
                    // after populateAdView succeeds.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                            .inflate(R.layout.s_ad_unit_admob_small, null);

                    populateAdView(unifiedNativeAd, adView);
                    nativeAdPlaceholder.removeAllViews();
                    nativeAdPlaceholder.addView(adView);
                } catch (Exception e) {
                    Log.e("dsityadmobnative", "populate failed: " + e);
                    card_layout.setVisibility(View.GONE);
                }
            }
        });

        // Default video options, wrapped into the native ad options the loader uses.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                card_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // can retry ad load here
                card_layout.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

        })
                .build();

        // A default request with no extra targeting.
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * setContentView must come first because every findViewById below and in the ad loaders reads
     * from this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);

        // SettingsActivity.showAdFlag must be non-null here since equals is called on it; only the
        // value 1 schedules the interstitial.
        if (SettingsActivity.showAdFlag.equals("1")) {
            showInterstitialAd(SystemInfoActivity.this);
        }

        // The banner loads on every visit, regardless of the flag.
        loadNativeBannerAd(SystemInfoActivity.this, findViewById(R.id.cv_native_ad1), findViewById(R.id.native_banner_ad_container));

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // replace runs on every onCreate, including recreation after a configuration change, so
        // any restored fragment in the container is swapped for a new SystemInfoFragment.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, SystemInfoFragment.newInstance());
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is reset on back press, so check whether the delayed ad was scheduled at all
        if (handler != null) {
            // Removes the 1-second runnable if it has not run yet; once it has run, the ad and
            // dialog it created are released below.
            handler.removeCallbacks(showAdRunnable);
            if (interstitialAd != null) {
                // destroy releases the ad, and the null reset makes a late onAdLoaded return at
                // its null check.
                interstitialAd.destroy();
                interstitialAd = null;
            }
            if (loadingDialog != null) {
                // Dismissing keeps the dialog's window from outliving the activity.
                loadingDialog.dismiss();
            }
        }
    }
}
