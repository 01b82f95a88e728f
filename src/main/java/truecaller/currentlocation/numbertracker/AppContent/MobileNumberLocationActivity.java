/*
 * Looks up the network and location for a mobile number that the user types or that arrives in the
 * launching intent, and surrounds the screen with ads. onCreate wires the views and starts a
 * delayed Facebook interstitial. It also starts a Facebook native banner that falls back to an
 * AdMob native ad on error, then prefills the number field. The track button waits two seconds
 * behind a progress dialog before trackNumber strips prefixes and finds the leading digits in text
 * assets. trackNumber then passes a slice of that text to NumberLocationLookup and shows the
 * result or an error on the input. The interstitial's handler, runnable, dialog and ad live in
 * fields so onDestroy can tear them down.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import utils.AdUnitIds;
import truecaller.currentlocation.numbertracker.AppContent.searchhistory.SearchHistoryStore;
import truecaller.currentlocation.numbertracker.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MobileNumberLocationActivity extends AppCompatActivity {

    /**
     * Created in onCreate before the track button gets its listener, so trackNumber can always use
     * it to read and rewrite the saved history list.
     */
    SearchHistoryStore searchHistoryStore;
    private EditText phoneInput, phoneNumberInput;
    private TextView mobileNumberView, networkView, locationView;
    private Button launchButton;
    private ImageView backImage;
    private RelativeLayout parentLayout;
    private TelephonyManager telephonyManager;
    private int tierOne = 1;
    private int tierTwo = 2;
    private int tierThree = 3;
    private int tierFour = 4;
    private int tierFive = 5;
    private int tierSix = 6;
    private int tierSeven = 7;
    private int tierEight = 8;
    private int tierNine = 9;
    private int tierTen = 10;
    private int tierEleven = 11;

    /**
     * Set only when the intent carries an "arraynumber" extra; onCreate then copies it into the
     * number field, otherwise it stays null.
     */
    String trimmedNumber;

    /**
     * Loads a Facebook native banner into native_banner_ad_container and shows the LLNativeAd card
     * when it arrives. On error it hides that card and loads an AdMob native ad into the separate
     * cv_native_ad card instead.
     */
    private void loadBannerAd(final Context context, final CardView LLNativeAd, NativeAdLayout native_banner_ad_container) {
        // A one-element array lets the anonymous listener assign the inflated view, since a
        // captured local must be effectively final.
        final LinearLayout[] adView = new LinearLayout[1];

        // MediaCacheFlag.ALL asks the SDK to cache the ad's media before onAdLoaded, so the icon
        // MediaView has content when it is bound.
        final NativeBannerAd bannerAd = new NativeBannerAd(context, AdUnitIds.fbNativeBannerId);
        bannerAd.loadAd(
                bannerAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.e("diversity", "onError: " + adError.getErrorMessage());
                                LLNativeAd.setVisibility(View.GONE);
                                // The fallback targets the other ad card and container looked up
                                // on the activity, not the views passed into this method.
                                loadAdMobNativeAd(findViewById(R.id.cv_native_ad), findViewById(R.id.native_ad_container));
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Log.e("divrsity", "onAdLoaded: " + ad);
                                // The card is made visible before the identity check, so it shows
                                // even if the callback is for a different ad object.
                                LLNativeAd.setVisibility(View.VISIBLE);
                                if (bannerAd == null || bannerAd != ad) {
                                    return;
                                }
                                // Unregister last ad
                                bannerAd.unregisterView();

                                // Add the Ad view into the ad container.
                                LayoutInflater inflater = LayoutInflater.from(context);
                                // Inflate the Ad view.
                                adView[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, native_banner_ad_container, false);
                                // The ad layout was inflated with attachToRoot false, so it is
                                // added here by hand after any earlier ad view is cleared out.
                                native_banner_ad_container.removeAllViews();
                                native_banner_ad_container.addView(adView[0]);

                                // Add the AdChoices icon
                                RelativeLayout adChoicesContainer = adView[0].findViewById(R.id.ad_choices_container);
                                // The AdChoices view is inserted at index 0 of its container after
                                // clearing it, so repeated loads do not stack icons.
                                AdOptionsView ad_options = new AdOptionsView(context, bannerAd, native_banner_ad_container, AdOptionsView.Orientation.HORIZONTAL, 20);
                                adChoicesContainer.removeAllViews();
                                adChoicesContainer.addView(ad_options, 0);

                                // Create native UI using the ad metadata.
                                TextView nativeAdTitle = adView[0].findViewById(R.id.native_ad_title);
                                TextView nativeAdSocialContext = adView[0].findViewById(R.id.native_ad_social_context);
                                TextView sponsoredLabel = adView[0].findViewById(R.id.native_ad_sponsored_label);
                                MediaView nativeAdIconView = adView[0].findViewById(R.id.native_icon_view);
                                Button nativeAdCallToAction = adView[0].findViewById(R.id.native_ad_call_to_action);
                                nativeAdCallToAction.setText(bannerAd.getAdCallToAction());
                                // INVISIBLE rather than GONE keeps the button's space in the row
                                // when the ad has no call to action.
                                nativeAdCallToAction.setVisibility(
                                        bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                nativeAdTitle.setText(bannerAd.getAdvertiserName());
                                nativeAdSocialContext.setText(bannerAd.getAdSocialContext());
                                sponsoredLabel.setText("Sponsored");

                                // Register the CTA button to listen for clicks.
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(nativeAdCallToAction);
                                // Only the call-to-action button is registered as clickable. The
                                // icon view is passed so the SDK renders the ad icon into it.
                                bannerAd.registerViewForInteraction(adView[0], nativeAdIconView, clickableViews);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        })
                        .build());
    }

    private void applyExitAnimation() {
        overridePendingTransition(R.anim.exit1, R.anim.exit2);
    }

    /**
     * Reads a whole asset as text and joins its lines with a single '\n' and no trailing newline.
     * For example, lines "a" and "b" give "a\nb". It returns null when the asset cannot be opened
     * or read. Closing the BufferedReader in finally also closes the wrapped InputStreamReader and
     * asset stream.
     */
    private String readAssetText(Context context, String assetFileName) {
        InputStream inputStream;
        BufferedReader bufferedReader = null;
        try {
            inputStream = context.getAssets().open(assetFileName);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder text = new StringBuilder();
            String line;
            boolean firstLine = true;

            while ((line = bufferedReader.readLine()) != null) {
                // The flag puts a separator only between lines, so a one-line file comes back with
                // no newline at all.
                if (firstLine) {
                    firstLine = false;
                } else {
                    text.append('\n');
                }
                text.append(line);
            }

            return text.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Binds each asset of an AdMob unified native ad to its view in the small ad layout.
     * setNativeAd is called last, once every asset view has been assigned and filled.
     */
    private void populateAdMobView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController videoController = nativeAd.getVideoController();
        // The callback only forwards onVideoEnd to the default implementation.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Exactly one of the media view and the main image view stays visible. Otherwise the first
        // entry of nativeAd.getImages() supplies the image.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // Image ads rely on getImages() having at least one entry.
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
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
        // A missing icon uses GONE so the icon frees its space. Missing price, store, rating and
        // advertiser below use INVISIBLE, which keeps the layout's spacing.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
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
        adView.setNativeAd(nativeAd);
    }

    /**
     * Turns the typed number into a local ten-digit form, finds its prefix in the series assets,
     * and resolves network and location through NumberLocationLookup. It then either shows the
     * result panel and records the search, or shows an error on the input. The net and loc views
     * receive the results, while the number label and input are the activity fields.
     */
    private void trackNumber(String number, Context context, TextView net, TextView loc) {

        String localNumber;
        String location = null;

        // Strip country/trunk prefixes step by step
        localNumber = number;

        // The three checks run in sequence, and each leaves ten characters. An 11-character number
        // loses its first character and then matches neither later length. For example,
        // "001234567890" has 12 characters and becomes "1234567890".
        if (localNumber.length() == 11) {
            localNumber = localNumber.substring(1, 11);
        }

        if (localNumber.length() == 12) {
            localNumber = localNumber.substring(2, 12);
        }

        if (localNumber.length() == 13) {
            localNumber = localNumber.substring(3, 13);
        }


        NumberLocationLookup lookup = new NumberLocationLookup();

        // More than five characters are needed so that the five-character prefix below can be cut.
        if (localNumber != null && localNumber.length() > 5) {
            String fiveDigitPrefix = localNumber.substring(0, 5);
            String fourDigitPrefix = localNumber.substring(0, 4);
            // Both assets are read on every search, on the main thread, since this runs from a
            // Handler callback.
            String fiveDigitSeries = readAssetText(context, "data5.txt");
            String fourDigitSeries = readAssetText(context, "data4.txt");
            // The five-digit table is tried first. The four-digit table is searched only when the
            // five-digit prefix is not found anywhere in data5.txt.
            int index = fiveDigitSeries.indexOf(fiveDigitPrefix);
            String seriesEntry = "";
            if (index == -1) {
                int index2 = fourDigitSeries.indexOf(fourDigitPrefix);
                // The fallback uses the first four digits in data4.txt and skips five characters
                // from the match: the four digits plus one separator. Both branches cut a window
                // that ends 100 characters after the match, or at the end of the file. With no
                // match in either file the window stays empty, which reads as no match.
                if (index2 != -1) {
                    seriesEntry = fourDigitSeries.substring(index2 + 5, Math.min(index2 + 100, fourDigitSeries.length()));
                }
            } else {
                // This branch skips six characters from the match. A match at index 40 gives the
                // window from 46 to 140, or to the file's end if that comes first.
                seriesEntry = fiveDigitSeries.substring(index + 6, Math.min(index + 100, fiveDigitSeries.length()));

            }

            lookup.lookup(seriesEntry);
            String network = lookup.lookup(seriesEntry).network;
            location = lookup.lookup(seriesEntry).location;

            // A network or location shorter than two characters counts as no result. The panel is
            // hidden so no earlier result stays on screen.
            if (location.length() < 2 || network.length() < 2) {

                parentLayout.setVisibility(View.GONE);


                phoneNumberInput.setError("Please Enter Valid Number");
                phoneNumberInput.requestFocus();
                return;

            } else {
                // History gets the raw text of the input, not the prefix-stripped number, and is
                // appended without any duplicate check.
                ArrayList<String> history = searchHistoryStore.getSearchHistory(this);
                history.add(phoneNumberInput.getText().toString());
                searchHistoryStore.saveSearchHistory(this, history);
                loc.setText("\t:\t\t" + lookup.lookup(seriesEntry).location);
                parentLayout.setVisibility(View.VISIBLE);

                // The "\t:\t\t" prefix lines each value up after its label in the result panel.
                mobileNumberView.setText("\t:\t\t" + phoneNumberInput.getText().toString());

                loc.setText("\t:\t\t" + lookup.lookup(seriesEntry).location);
                net.setText("\t:\t\t" + lookup.lookup(seriesEntry).network);
            }

        } else {
            phoneNumberInput.setError("Please Enter Valid Number");
            phoneNumberInput.requestFocus();
            return;

        }
    }

    /**
     * Waits one second, shows a non-cancellable "ad is loading" dialog, and loads a Facebook
     * interstitial. The ad is shown only if it loads before a five-second timeout. The timeout
     * dismisses the dialog and nulls interstitialAd. A later onAdLoaded then finds the field null
     * and shows nothing. With the one-second wait, the cutoff falls about six seconds after the
     * call.
     */
    private void showInterstitialAd(Context context) {
        // Handler and runnable are kept in fields so onDestroy can remove this one-second post.
        // The five-second timeout uses its own unstored Handler.
        handler = new Handler();
        delayedRunnable = new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(context, R.style.FbAdDialogStyle);
                progressDialog.setMessage("Please wait ad is loading..");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog.isShowing()) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    interstitialAd = null;
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                }, 5000);
                progressDialog.setCancelable(false);

                interstitialAd = new InterstitialAd(context, AdUnitIds.fbInterstitialId);
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        // Clearing the reference after the user closes the ad leaves onDestroy
                        // nothing to destroy.
                        interstitialAd = null;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                        // On a load error the dialog is closed at once rather than waiting for the
                        // five-second timeout.
                        interstitialAd = null;
                        try {
                            if (progressDialog.isShowing()) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        } catch (Exception ex) {
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        // The null check is how the five-second timeout cancels display, since the
                        // timeout nulls this field.
                        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                        } else {
                            try {
                                if (progressDialog.isShowing()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            } catch (Exception ex){}
                            // The dialog is closed first so it does not sit above the full-screen
                            // ad.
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

                interstitialAd.loadAd();
            };

        };
        handler.postDelayed(delayedRunnable, 1000);
    }

    /**
     * Shared by the load callbacks, the timeout runnable and onDestroy. Each of them may dismiss
     * the dialog or clear the ad reference.
     */
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;
    private Runnable delayedRunnable ;
    private Handler handler ;

    /**
     * Needs telephonyManager, which onCreate sets just before calling detectCarrier.
     */
    public String getSimOperatorName() {
        telephonyManager.getSimOperatorName();
        return telephonyManager.getSimOperatorName();
    }

    public void detectCarrier() {
        // Lowercasing lets the substring checks match regardless of how the operator name is
        // capitalized.
        String carrier = getSimOperatorName().toLowerCase();
        // The results of these checks are not used.
        if (!carrier.contains("airtel") && !carrier.contains("idea") && !carrier.contains("relia")
                && !carrier.contains("vodaf") && !carrier.contains("aircel") && !carrier.contains("tata")
                && !carrier.contains("bsnl") && !carrier.contains("telenor") && !carrier.contains("videocon")
                && !carrier.contains("mtnl")) {
            carrier.contains("mts");
        }
    }


    /**
     * Requests one AdMob unified native ad with default video options and places it in container.
     * cardView is shown when the ad loads and hidden when loading or populating fails.
     */
    public void loadAdMobNativeAd(CardView cardView, LinearLayout container) {
        // The activity itself is the context, so the loader and the inflated views belong to this
        // screen.
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(MobileNumberLocationActivity.this, AdUnitIds.admobNativeId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                try {
                    // The layout is inflated with no parent, and the container is replaced only
                    // after population succeeds. Any exception leaves the container as it was,
                    // and the card is hidden as on a failed load.
                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.s_ad_unit_admob_small, null);
                    populateAdMobView(nativeAd, unifiedNativeAdView);
                    container.removeAllViews();
                    container.addView(unifiedNativeAdView);
                } catch (Exception ex) {
                    Log.e("dsityadmobnative", "populate failed: " + ex);
                    cardView.setVisibility(View.GONE);
                }
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();
        com.google.android.gms.ads.formats.NativeAdOptions.Builder adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
        adOptions.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptions.build());

        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                cardView.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // This listener only toggles the card. Inflating and filling the ad happens in the
                // unified native ad callback above.
                cardView.setVisibility(View.VISIBLE);
            }
        });

        com.google.android.gms.ads.AdLoader adLoader = builder.build();
        com.google.android.gms.ads.AdRequest.Builder requestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        adLoader.loadAd(requestBuilder.build());


    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity first. overridePendingTransition then applies the
        // exit animations to that closing transition, so the order of these two calls matters.
        super.onBackPressed();
        applyExitAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, including those passed to
        // loadBannerAd.
        setContentView(R.layout.activity_mobile_number_location);

        // Both ad loads start before the rest of the screen is wired. The interstitial appears
        // only after its one-second delay.
        showInterstitialAd(this);
        loadBannerAd(this, findViewById(R.id.cv_native_ad1), findViewById(R.id.native_banner_ad_container));
        backImage = findViewById(R.id.img1);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The history store must exist before the track button can call trackNumber.
        searchHistoryStore = new SearchHistoryStore(this);
        new AdInitializer().initialize();

        // The telephony service is fetched before detectCarrier, which reads the SIM operator name
        // through it.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        detectCarrier();


        launchButton = findViewById(R.id.btn_launch);
        phoneNumberInput = findViewById(R.id.et_phone);
        mobileNumberView = findViewById(R.id.mobileNumber);
        networkView = findViewById(R.id.network);
        locationView = findViewById(R.id.location);
        parentLayout = findViewById(R.id.parent);


        Intent i = getIntent();
        String mobilenumberbtn = i.getStringExtra("arraynumber");
        i.getStringExtra("Location : location");
        i.getStringExtra("Mobile Number : arraynumber");
        i.getStringExtra("state : state");
        String arrayNumber = "";


        // A 13-character extra loses its first three characters and an 11-character one its first.
        // Anything else is kept as trimmed. For example, "+001234567890" becomes "1234567890", and
        // a 12-character extra stays at 12 characters.
        if (mobilenumberbtn != null) {
            if (mobilenumberbtn.trim().length() == 13) {
                arrayNumber = mobilenumberbtn.trim().substring(3);
            } else if (mobilenumberbtn.trim().length() == 11) {
                arrayNumber = mobilenumberbtn.trim().substring(1);
            } else {
                arrayNumber = mobilenumberbtn.trim();
            }




            trimmedNumber = arrayNumber;



        }

        // phoneInput and phoneNumberInput both refer to the et_phone view. The prefilled text is
        // therefore what the track button validates.
        phoneInput = findViewById(R.id.et_phone);
        phoneInput.setText(trimmedNumber);


        launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                try {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can return null when no view has focus, and the catch then
                    // skips hiding the keyboard.
                    im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }catch (Exception e){

                }


                // Exactly ten characters are accepted here. Longer numbers with country or trunk
                // prefixes are rejected before trackNumber's own stripping is reached.
                if (phoneNumberInput.getText().toString().length() == 10) {

                    final ProgressDialog dialog = new ProgressDialog(MobileNumberLocationActivity.this);
                    dialog.show();
                    dialog.setTitle("Please Wait...");
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage("Tracking Number...");

                    // After the two-second pause the input is read again, so trackNumber sees the
                    // field's text at that moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            trackNumber(phoneNumberInput.getText().toString(), MobileNumberLocationActivity.this, networkView, locationView);

                        }
                    }, 2000);


                } else {
                    phoneNumberInput.setError("Please Enter Your 10 Digit Mobile Number");
                    phoneNumberInput.requestFocus();
                    return;
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes only the pending one-second interstitial start. After that start has run,
        // the dialog and ad are cleaned up by the checks below.
        handler.removeCallbacks(delayedRunnable);
        if (progressDialog != null) {
            // The dialog is dismissed here so it is not left attached to the window of a destroyed
            // activity.
            progressDialog.dismiss();
        }
        if(interstitialAd != null){
            // destroy releases the interstitial's SDK resources, and nulling the field keeps later
            // callbacks from showing it.
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
