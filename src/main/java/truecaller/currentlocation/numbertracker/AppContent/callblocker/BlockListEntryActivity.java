/*
 * Screen for adding a phone number, with an optional name, to the block list kept by
 * BlacklistStore, with ads shown around the form. onCreate builds the form, starts a Facebook
 * native banner load that falls back to an AdMob native ad on error, and, when a shared flag on
 * CallBlockMainActivity is "1", schedules a delayed interstitial behind a blocking progress
 * dialog. The store is opened in onResume and closed in onPause, so inserts made from the button
 * handler run while it is open. onDestroy cancels a pending interstitial runnable and releases the
 * dialog and the ad.
 */
package truecaller.currentlocation.numbertracker.AppContent.callblocker;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import utils.AdUnitIds;
import truecaller.currentlocation.numbertracker.R;

public class BlockListEntryActivity extends AppCompatActivity {

    /**
     * Created in onCreate and opened and closed by onResume and onPause; the insert button's
     * handler writes through it.
     */
    public BlacklistStore blockList;
    /**
     * Stays null unless loadInterstitialAd ran, and onDestroy uses that null to skip all
     * interstitial cleanup.
     */
    private Handler handler;
    /**
     * Kept in a field so onDestroy can remove it from the handler if the activity ends before its
     * one-second delay passes.
     */
    private Runnable interstitialRunnable;
    /**
     * Assigned only when the delayed runnable runs, so it can still be null when onDestroy checks
     * it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set to null by the timeout, by an error or by dismissal; onAdLoaded checks that null and
     * skips showing an ad the screen has stopped waiting for.
     */
    private InterstitialAd interstitialAd;

    /**
     * Loads a Facebook native banner; on success it fills adContainer and shows cardView, and on
     * error it hides cardView and hands off to loadAdmobNativeAd with views looked up by fixed
     * ids.
     */
    private void loadNativeBannerAd(Context context, final CardView cardView, final NativeAdLayout adContainer) {

        // A one-element array, because the anonymous listener can capture only effectively final
        // locals but must assign the inflated layout.
        final LinearLayout adView[] = new LinearLayout[1];
        final NativeBannerAd mNativeBannerAd = new NativeBannerAd(context, AdUnitIds.fbNativeBannerId);
        // Request an ad
        mNativeBannerAd.loadAd(
                mNativeBannerAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {
                                // Native ad finished downloading all assets
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Native ad failed to load, fall back to AdMob
                                Log.e("diversity", "onError: " + adError.getErrorMessage());
                                // The fallback ignores the passed views and targets cv_native_ad
                                // and native_ad_container, so the AdMob ad lands in a different
                                // card from the one just hidden.
                                cardView.setVisibility(View.GONE);
                                loadAdmobNativeAd(findViewById(R.id.cv_native_ad), findViewById(R.id.native_ad_container));


                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Log.e("divrsity", "onAdLoaded: " + ad);
                                // The card becomes visible before the identity check, so it shows
                                // even when the next check returns early.
                                cardView.setVisibility(View.VISIBLE);
                                // Native ad is loaded and ready to be displayed
                                if (mNativeBannerAd == null || mNativeBannerAd != ad) {
                                    // Ignores a callback that carries a different ad object from
                                    // the one requested here.
                                    return;
                                }
                                // Inflate Native Banner Ad into Container
                                mNativeBannerAd.unregisterView();
                                LayoutInflater inflater = LayoutInflater.from(context);

                                // Inflated with attachToRoot false so the container can be cleared
                                // first and the view then added once by hand.
                                adView[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, adContainer, false);

                                adContainer.removeAllViews();
                                adContainer.addView(adView[0]);


                                // Add the AdOptionsView
                                RelativeLayout relativeLayout = adView[0].findViewById(R.id.ad_choices_container);
                                // The AdOptionsView joins ad_choices_container at index 0, after
                                // the container's old children are removed.
                                AdOptionsView adOptionsView = new AdOptionsView(context, mNativeBannerAd, adContainer, AdOptionsView.Orientation.HORIZONTAL, 20);
                                relativeLayout.removeAllViews();
                                relativeLayout.addView(adOptionsView, 0);

                                // Create native UI using the ad metadata.
                                TextView nativeAdTitle = adView[0].findViewById(R.id.native_ad_title);
                                TextView nativeAdSocialContext = adView[0].findViewById(R.id.native_ad_social_context);
                                TextView sponsoredLabel = adView[0].findViewById(R.id.native_ad_sponsored_label);
                                MediaView nativeAdIconView = adView[0].findViewById(R.id.native_icon_view);
                                Button nativeAdCallToAction = adView[0].findViewById(R.id.native_ad_call_to_action);

                                // Set the Text.
                                nativeAdCallToAction.setText(mNativeBannerAd.getAdCallToAction());
                                // INVISIBLE rather than GONE keeps the button's space, so the
                                // banner layout does not shift when the ad has no call to action.
                                nativeAdCallToAction.setVisibility(
                                        mNativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                nativeAdTitle.setText(mNativeBannerAd.getAdvertiserName());
                                nativeAdSocialContext.setText(mNativeBannerAd.getAdSocialContext());
                                sponsoredLabel.setText("Sponsored");

                                // Register the CTA button to listen for clicks.
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(nativeAdCallToAction);
                                // Only the call-to-action button is listed as clickable; the
                                // MediaView is passed as the icon view.
                                mNativeBannerAd.registerViewForInteraction(
                                        adView[0],
                                        nativeAdIconView,
                                        clickableViews);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Native ad clicked
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                                // Native ad impression
                            }
                        })
                        .build());

    }

    /**
     * Waits one second, then shows a non-cancelable dialog and loads a Facebook interstitial,
     * which is shown once loaded. A separate five-second timer closes the dialog and gives up on
     * the ad if it has not arrived by then.
     */
    private void loadInterstitialAd(Context context) {
        handler = new Handler();
        handler.postDelayed(interstitialRunnable = new Runnable() {
            @Override
            public void run() {
                // Built inside the runnable, so nothing appears and no ad is requested during the
                // first second.
                progressDialog = new ProgressDialog(context, R.style.FbAdDialogStyle);
                progressDialog.setMessage("Please wait ad is loading..");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Give up waiting for the ad after 5 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the ad arrives after about five seconds, this branch has already
                        // nulled interstitialAd, so the later onAdLoaded returns at its null check
                        // and the ad is never shown. Exceptions from the dialog are swallowed.
                        try {
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                                interstitialAd = null;
                            }
                        } catch (final Exception e) {

                        }
                    }
                }, 5000);

                progressDialog.setCancelable(false);

                // Created after the timeout is scheduled, so the five seconds run from the moment
                // the dialog appears.
                interstitialAd = new InterstitialAd(context, AdUnitIds.fbInterstitialId);
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Clearing the field lets onDestroy skip destroy for an ad that has
                        // already been shown and closed.
                        interstitialAd = null;
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                        // An error clears the ad and closes the dialog at once instead of waiting
                        // for the five-second timeout.
                        interstitialAd = null;
                        try {
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (final Exception e) {

                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Example: the dialog appears at 1 s and the ad loads at 3 s, so the field
                        // is still set, the dialog is closed and the ad is shown. If the load
                        // finished at 7 s, the field would be null and the method would return.
                        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                            return;
                        }
                        try {
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (final Exception e) {

                        }
                        // The dialog is closed before show, so it cannot sit over the
                        // interstitial.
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
                });
                // The request starts after the listener is attached, so no callback can be missed.
                interstitialAd.loadAd();

            }
        }, 1000);
    }

    /**
     * Requests an AdMob native ad into adContainer. cardView is hidden on failure and made
     * visible in the listener's onAdLoaded.
     */
    public void loadAdmobNativeAd(CardView cardView, LinearLayout adContainer) {

        // Builds an AdMob unified native ad request; the loaded-ad listener fills adContainer, and
        // the AdListener toggles cardView on failure or success.
        AdLoader.Builder builder = new AdLoader.Builder(this, AdUnitIds.admobNativeId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                try {
                    // Inflated with no parent; the view gets its parent when added to adContainer
                    // below. Any exception while populating is swallowed, leaving the container
                    // unchanged.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.s_ad_unit_admob_small, null);
                    populateUnifiedNativeAd(unifiedNativeAd, adView);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);

                } catch (Exception e) {
                }
            }

        });

        // Default video options, attached so the request carries explicit native ad options.
        VideoOptions adOptions = new VideoOptions.Builder().build();

        NativeAdOptions.Builder builders = new NativeAdOptions.Builder();
        builders.setVideoOptions(adOptions);

        builder.withNativeAdOptions(builders.build());


        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // The AdMob path has no further fallback, so on failure the card simply stays
                // hidden.
                cardView.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the card; the ad view itself is added by the unified native ad listener.
                cardView.setVisibility(View.VISIBLE);
            }

        });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());




    }

    /**
     * Copies each asset of a loaded AdMob native ad into the matching child view, hides views for
     * missing optional assets, then binds the ad to the view.
     */
    private void populateUnifiedNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        VideoController videoController = nativeAd.getVideoController();
        // The callback only calls super on video end, so playback finishing changes nothing here.
        videoController.setVideoLifecycleCallbacks((new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        }));

        com.google.android.gms.ads.formats.MediaView adMedia = adView.findViewById(R.id.ad_media);
        ImageView adImage = adView.findViewById(R.id.ad_image);
        // Video ads use the MediaView and hide the image; all other ads use the ImageView and hide
        // the MediaView.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(adMedia);
            adImage.setVisibility(View.GONE);
        } else {
            adView.setImageView(adImage);
            adMedia.setVisibility(View.GONE);
            // Only the first image is shown, and this line expects the image list to have at least
            // one entry when there is no video.
            adImage.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }

        // Set other ad assets.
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

        // Assets that may be missing are checked for null before use.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {

            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            // INVISIBLE rather than GONE keeps space for price, store, rating and advertiser,
            // while a missing icon uses GONE and frees its space.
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
            // The rating is a nullable Double, turned to float for the RatingBar only when
            // present.
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Bind the native ad to the populated view.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, or the call throws.
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the call
        // throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_block_list_entry);
        // The interstitial depends on a static flag shared with CallBlockMainActivity; any value
        // other than "1" skips it, and handler then stays null.
        if (CallBlockMainActivity.admobInterstitialState.equals("1")) {
            loadInterstitialAd(this);
        }
        // The Facebook banner goes into cv_native_ad1; only its failure triggers the AdMob ad in
        // the second card.
        loadNativeBannerAd(this, findViewById(R.id.cv_native_ad1), findViewById(R.id.native_banner_ad_container));


        // Created here but first opened in onResume, which runs after onCreate and before any
        // button can be pressed.
        blockList = new BlacklistStore(this);


        ((ImageView) findViewById(R.id.ic_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared flag to "0" before leaving, so later launches of this screen
                // skip the interstitial until other code sets it back to "1".
                CallBlockMainActivity.admobInterstitialState = "0";
                onBackPressed();
            }
        });


        ((EditText) this.findViewById(R.id.blacklistInputNumber)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ((RelativeLayout) findViewById(R.id.relativeLayout2)).setBackgroundResource(R.drawable.aaaaa);
                ((ImageView) findViewById(R.id.imageView2)).setImageResource(R.drawable.ic_name);

                ((RelativeLayout) findViewById(R.id.relativeLayout3)).setBackgroundResource(R.drawable.bbbbb);
                ((ImageView) findViewById(R.id.imageView3)).setImageResource(R.drawable.ic_mobile);

                // Returning false leaves the touch to the EditText itself, so focus and cursor
                // handling still work after the backgrounds are swapped.
                return false;
            }
        });

        ((EditText) this.findViewById(R.id.blacklistInputNumberName)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                ((RelativeLayout) findViewById(R.id.relativeLayout2)).setBackgroundResource(R.drawable.bbbbb);
                ((ImageView) findViewById(R.id.imageView2)).setImageResource(R.drawable.ic_name);

                ((RelativeLayout) findViewById(R.id.relativeLayout3)).setBackgroundResource(R.drawable.aaaaa);
                ((ImageView) findViewById(R.id.imageView3)).setImageResource(R.drawable.ic_mobile);

                // Mirrors the number field's listener with the two background drawables swapped,
                // so the touched field's row gets the other drawable.
                return false;
            }
        });


        ((EditText) this.findViewById(R.id.blacklistInputNumber)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // hasFocus is ignored, so the same backgrounds are applied both when the field gains
            // focus and when it loses it.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((RelativeLayout) findViewById(R.id.relativeLayout2)).setBackgroundResource(R.drawable.aaaaa);
                ((ImageView) findViewById(R.id.imageView2)).setImageResource(R.drawable.ic_name);

                ((RelativeLayout) findViewById(R.id.relativeLayout3)).setBackgroundResource(R.drawable.bbbbb);
                ((ImageView) findViewById(R.id.imageView3)).setImageResource(R.drawable.ic_mobile);
            }
        });


        ((EditText) this.findViewById(R.id.blacklistInputNumberName)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Like the number field's focus listener, this also ignores hasFocus; which listener
            // fires last decides the final backgrounds.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                ((RelativeLayout) findViewById(R.id.relativeLayout2)).setBackgroundResource(R.drawable.bbbbb);
                ((ImageView) findViewById(R.id.imageView2)).setImageResource(R.drawable.ic_name);

                ((RelativeLayout) findViewById(R.id.relativeLayout3)).setBackgroundResource(R.drawable.aaaaa);
                ((ImageView) findViewById(R.id.imageView3)).setImageResource(R.drawable.ic_mobile);

            }
        });

        ((Button) this.findViewById(R.id.btnBlacklistInputCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setting a result, so the caller gets the default canceled
                // result.
                finish();
            }
        });
        ((Button) this.findViewById(R.id.btnBlacklistInputInsert)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText numberInput = BlockListEntryActivity.this.findViewById(R.id.blacklistInputNumber);
                EditText nameInput = BlockListEntryActivity.this.findViewById(R.id.blacklistInputNumberName);
                // Only an empty field is rejected; whitespace passes and is stored as typed.
                if (numberInput.length() < 1) {
                    numberInput.startAnimation(AnimationUtils.loadAnimation(BlockListEntryActivity.this.getApplicationContext(), R.anim.ad_shake));
                    return;
                }
                // A positive return from addNumber counts as a new entry; any other value is
                // reported as already blocked. Both fields are stored as typed, and an empty name
                // is passed as an empty string.
                if (BlockListEntryActivity.this.blockList.addNumber(String.valueOf(numberInput.getText()), String.valueOf(nameInput.getText())) > 0) {
                    Toast.makeText(BlockListEntryActivity.this, new StringBuilder(String.valueOf(numberInput.getText())).append(" ").append(BlockListEntryActivity.this.getString(R.string.blocked)).toString(), Toast.LENGTH_LONG).show();
                    // Only a successful insert sets RESULT_OK, so the caller
                    // sees the default canceled result after a duplicate.
                    BlockListEntryActivity.this.setResult(RESULT_OK);
                    // The screen closes after a successful insert, so one visit adds at most one
                    // number.
                    BlockListEntryActivity.this.finish();
                    return;
                }
                Toast.makeText(BlockListEntryActivity.this, new StringBuilder(String.valueOf(numberInput.getText())).append(" ").append(BlockListEntryActivity.this.getString(R.string.is_already_blocked)).toString(), Toast.LENGTH_LONG).show();
                // This path also finishes without setting RESULT_OK, so a caller checking the
                // result treats it like cancel.
                BlockListEntryActivity.this.finish();
            }
        });

    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Removing the pending runnable stops the dialog and the ad request only if the activity
        // ends within that first second; a dialog already shown is dismissed.
        if (handler != null) {
            // Removing the runnable matters only before it has run; after that the dialog and the
            // ad are released by the lines below.
            handler.removeCallbacks(interstitialRunnable);
            if (progressDialog != null) progressDialog.dismiss();
            if (interstitialAd != null) {
                // The ad is destroyed and its field cleared, so callbacks that come later find
                // null and return early.
                interstitialAd.destroy();
                interstitialAd = null;
            }
        }
    }




    @Override
    public void onPause() {
        super.onPause();
        // Closed whenever the screen leaves the foreground; onResume reopens it, so insert clicks
        // always find it open.
        blockList.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on each return to the screen, balancing the close in onPause.
        blockList.open();
    }
}
