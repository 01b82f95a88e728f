/*
 * Shows the stored blacklist in a list, adds numbers by hand or from the contacts picker, and
 * unblocks several rows through a long-press action mode. A switch runs one of two static
 * background tasks that copy every stored number into, or remove it from, the system Blocked
 * Numbers provider and then save the on/off flag. Those tasks rely on the static appContext and
 * blacklistPreferences that onCreate sets. Results of the dialer prompt, the entry screen and the
 * picker return through onActivityResult by request code. refreshList replaces the one cursor that
 * the list and the action mode share. Facebook and AdMob ads load alongside.
 */
package truecaller.currentlocation.numbertracker.AppContent.callblocker;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.role.RoleManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BlockedNumberContract;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import utils.AdUnitIds;
import truecaller.currentlocation.numbertracker.R;

public class CallBlockMainActivity extends AppCompatActivity {

    /**
     * Static so the static blocking tasks can write the on/off flag in onPostExecute. It is
     * assigned in onCreate, so a task must not finish before onCreate has run.
     */
    public static SharedPreferences blacklistPreferences;
    /**
     * Application context, not the activity, used by the static tasks to open their own
     * BlacklistStore and to reach the content resolver.
     */
    @SuppressLint("StaticFieldLeak")
    static Context appContext;
    /**
     * Positions of the rows checked in action mode, stored as strings and parsed back when
     * deleting. They index into blacklistCursor, so they are only meaningful until refreshList
     * replaces that cursor. The list is emptied when the action mode ends and when the back icon
     * is pressed.
     */
    public static List<String> selectedPositions = new ArrayList<>();
    /**
     * Starts as "0" and is set to "1" when the AdMob interstitial fails to load.
     */
    public static String admobInterstitialState = "0";
    TextView emptyText;
    ListView blacklistListView;
    SwitchCompat blacklistSwitch;
    Context activityContext;
    /**
     * Cursor over all blacklist rows that backs the current adapter. refreshList closes the old
     * one before it queries again, and onDestroy closes the last one.
     */
    Cursor blacklistCursor;
    BlacklistStore blacklist;
    FloatingActionButton fab;
    FloatingActionButton fabAddNumber;
    FloatingActionButton fabPickContact;
    View fabBackground;
    LinearLayout fabLayoutAddNumber;
    LinearLayout fabLayoutPickContact;
    BlacklistAdapter blacklistAdapter;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private ProgressDialog adProgressDialog;
    private Handler adHandler;
    private Runnable adRunnable;
    private InterstitialAd fbInterstitial;
    /**
     * True while the two sub-buttons are expanded. The fab click reads it to choose between
     * expanding and collapsing. The collapse animation's end callback reads it so that a menu
     * reopened mid-animation is not hidden.
     */
    boolean isFabMenuOpen = false;
    /**
     * First visible row and its pixel offset, saved before a delete and restored when the action
     * mode ends. Both are static and are reset to 0 in onCreate.
     */
    private static int savedListPosition;
    private static int savedListTop;
    /**
     * Drives the long-press multi-select mode: each toggled row flips its position in
     * selectedPositions, and the delete action unblocks every selected row.
     */
    final AbsListView.MultiChoiceModeListener multiChoiceModeListener = new AbsListView.MultiChoiceModeListener() {
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_mode_delete) {
                // The scroll position is saved first because refreshList installs a new adapter,
                // which resets the scroll. onDestroyActionMode restores the position afterwards.
                saveListPosition();
                Cursor cursor = blacklistCursor;
                boolean unblocked = false;
                for (String position: selectedPositions) {
                    // Each stored position is parsed back to an int and the cursor is moved to
                    // that row, whose _id and PhoneNumber columns identify the number to unblock.
                    cursor.moveToPosition(Integer.parseInt(position));
                    // unblocked keeps only the last unblockNumber result, so the toast
                    // reflects the last selected row, not all of them.
                    unblocked = blacklist.unblockNumber(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("PhoneNumber")));
                }
                cursor.close();
                Toast.makeText(activityContext, unblocked ? getString(R.string.unblocked) : getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                // The list is refreshed before finish, because finish runs onDestroyActionMode,
                // which clears the selection and restores the scroll position onto the new
                // adapter.
                refreshList();
                mode.finish();
                return true;
            }
            else {
                return false;
            }
        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true starts the mode. The fab and the switch are hidden so that blocking
            // cannot be toggled or numbers added while rows are selected.
            mode.getMenuInflater().inflate(R.menu.action_mode_blacklist, menu);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getWindow().setStatusBarColor(getColor(R.color.colorPrimaryDark));
            fab.hide();
            blacklistSwitch.setVisibility(View.GONE);
            return true;
        }

        public void onDestroyActionMode(ActionMode mode) {
            // Reverses onCreateActionMode: it drops the selection, puts the scroll position back,
            // and shows the fab and switch again.
            selectedPositions.clear();
            restoreListPosition();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getWindow().setStatusBarColor(getColor(R.color.colorPrimaryDark));
            fab.show();
            blacklistSwitch.setVisibility(View.VISIBLE);
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False means the menu inflated in onCreateActionMode is left unchanged.
            return false;
        }

        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Membership is toggled instead of reading the checked flag. For example,
            // long-pressing row 3 adds "3" and the title reads "1 selected"; tapping row 3 again
            // removes it and the title reads "0 selected". notifyDataSetChanged makes the rows
            // redraw after each change.
            if (selectedPositions.contains(String.valueOf(position))){
                selectedPositions.remove(String.valueOf(position));
            }
            else {
                selectedPositions.add(String.valueOf(position));
            }
            blacklistAdapter.notifyDataSetChanged();
            mode.setTitle(selectedPositions.size() + " " + getString(R.string.selected));
        }
    };

    private void loadFbNativeBanner(Context context, CardView cardView, NativeAdLayout nativeAdLayout) {
        // A one-element array lets the anonymous listener assign the inflated view, since a
        // captured local must be effectively final.
        LinearLayout adView[] = new LinearLayout[1];
        NativeBannerAd nativeBannerAd=new NativeBannerAd(context, AdUnitIds.fbNativeBannerId);
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.e("diversity","onError: "+adError.getErrorMessage());
                                // On a Facebook error the banner card is hidden and an AdMob
                                // native ad is requested instead, into the separate cv_native_ad
                                // card and native_ad_container.
                                cardView.setVisibility(View.GONE);
                                loadAdmobNativeAd(findViewById(R.id.cv_native_ad), findViewById(R.id.native_ad_container));

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Log.e("divrsity","onAdLoaded: "+ad);
                                cardView.setVisibility(View.VISIBLE);
                                // The layout is built only for the ad this listener was created
                                // for. unregisterView first detaches any views registered earlier,
                                // before they are replaced.
                                if (nativeBannerAd != null && nativeBannerAd == ad) {
                                    nativeBannerAd.unregisterView();

                                    LayoutInflater inflater = LayoutInflater.from(context);
                                    // The view is inflated without attaching it, and the container
                                    // is emptied before addView, so the container ends up holding
                                    // a single ad view.
                                    adView[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, nativeAdLayout, false);
                                    nativeAdLayout.removeAllViews();
                                    nativeAdLayout.addView(adView[0]);


                                    RelativeLayout adChoicesContainer = adView[0].findViewById(R.id.ad_choices_container);
                                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout, AdOptionsView.Orientation.HORIZONTAL, 20);
                                    adChoicesContainer.removeAllViews();
                                    adChoicesContainer.addView(adOptionsView, 0);

                                    TextView nativeAdTitle = adView[0].findViewById(R.id.native_ad_title);
                                    TextView nativeAdSocialContext = adView[0].findViewById(R.id.native_ad_social_context);
                                    TextView sponsoredLabel = adView[0].findViewById(R.id.native_ad_sponsored_label);
                                    MediaView nativeIcon = adView[0].findViewById(R.id.native_icon_view);
                                    Button nativeAdCallToAction = adView[0].findViewById(R.id.native_ad_call_to_action);
                                    nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                                    // INVISIBLE rather than GONE keeps the button's space, so the
                                    // banner layout does not shift when the ad has no call to
                                    // action.
                                    nativeAdCallToAction.setVisibility(
                                            nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                    nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                                    nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                                    sponsoredLabel.setText("Sponsored");
                                    // Only the call-to-action button is registered as clickable,
                                    // with nativeIcon passed as the ad's icon view.
                                    List<View> clickableViews = new ArrayList<>();
                                    clickableViews.add(nativeAdCallToAction);
                                    nativeBannerAd.registerViewForInteraction(
                                            adView[0], nativeIcon, clickableViews);

                                }
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }

                            @Override
                            public void onMediaDownloaded(Ad ad) {

                            }
                        })
                        .build());

    }
    private void pickContact() {
        // Opens the picker on phone-number rows. The result comes back with request code 3, and
        // onActivityResult looks up the chosen row by the last segment of its URI.
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(pickContactIntent, 3);
    }

    private static Animation createFadeInAnimation() {
        // Alpha goes from 0 to 1 over 500 ms after a 500 ms delay, so the fab is fully visible one
        // second after it starts. setFillAfter keeps the final alpha once the animation ends.
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
        fadeInAnimation.setDuration(500L);
        fadeInAnimation.setStartOffset(500L);
        fadeInAnimation.setFillAfter(true);
        return fadeInAnimation;
    }

    private void loadAdmobInterstitial(Context context) {
        // A new instance is built on every call, and onResume calls this each time, replacing any
        // earlier reference. The listener sets the field to null on close or on failure, so
        // showInterstitialIfLoaded then does nothing.
        admobInterstitial=new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(AdUnitIds.admobInterstitialId);
        admobInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                admobInterstitial=null;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                admobInterstitial=null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: "+i);
                admobInterstitialState="1";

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

    private boolean isDefaultDialer() {
        // The app counts as the default dialer only when TelecomManager reports its own package.
        // Below M, or when the service is unavailable, the package stays null and the result is
        // false.
        TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);

        String defaultDialerPackage = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (telecomManager != null) {
                defaultDialerPackage = telecomManager.getDefaultDialerPackage();
            }
        }

        return defaultDialerPackage != null && defaultDialerPackage.equals(getPackageName());
    }

    private void populateAdmobNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // The video controller decides the media: a video ad uses the MediaView and hides the
        // image, and any other ad shows its first image in the ImageView and hides the MediaView.
        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
            // Only the first image of the list is displayed. Exceptions thrown while populating
            // are caught in loadAdmobNativeAd's listener, and in that case no view is added.
            mainImageView.setImageDrawable(images.get(0).getDrawable());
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

        // These assets aren't guaranteed to be in every native ad, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            // The icon collapses with GONE when absent. Price, store, rating and advertiser below
            // use INVISIBLE instead, which keeps their space in the layout.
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
        // setNativeAd comes after all asset views are registered and filled, so the SDK binds the
        // ad to the complete view.
        adView.setNativeAd(nativeAd);

    }

    /**
     * admobInterstitial is null after onAdClosed or onAdFailedToLoad, so nothing is shown until the next onResume
     * builds a new instance.
     */
    private void showInterstitialIfLoaded() {
        if (admobInterstitial!=null){
            // A loaded ad is shown once. An ad still loading is skipped, and nothing retries the
            // call.
            if(admobInterstitial.isLoaded()) admobInterstitial.show();
            else return;
        } else {
            return;
        }
    }

    private void loadFbInterstitial(Context context) {

        // After a 1000 ms delay the runnable shows a non-cancelable progress dialog, starts a 5000
        // ms timeout, and loads the interstitial. The handler and runnable are kept in fields so
        // that onDestroy can cancel the delayed start.
        adHandler=new Handler();
        adHandler.postDelayed(adRunnable= new Runnable() {
            public void run() {
                adProgressDialog = new ProgressDialog(context, R.style.FbAdDialogStyle);
                adProgressDialog.setMessage("Please wait ad is loading..");

                adProgressDialog.setCancelable(false);
                adProgressDialog.show();

                // The timeout is counted from when the dialog appears. If the ad has not arrived
                // by then, the dialog is dismissed and fbInterstitial is set to null, so a later
                // onAdLoaded fails its null check and shows nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void
                    run() {

                        try{
                            if (adProgressDialog.isShowing()&&adProgressDialog!=null) {
                                adProgressDialog.dismiss();
                                fbInterstitial=null;
                            }

                        }catch (Exception e){}

                    }
                }, 5 * 1000);
                adProgressDialog.setCancelable(false);
                // A new interstitial is created each time the runnable runs, and its listener
                // below is the only thing that shows it.
                fbInterstitial= new com.facebook.ads.InterstitialAd(context, AdUnitIds.fbInterstitialId);

                fbInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                        Log.i("hr", "onError:n "+adError.getErrorCode()+" "+adError.getErrorMessage());
                        // On error the reference is dropped and the waiting dialog is closed, so
                        // no ad is shown and the user is not left blocked.
                        fbInterstitial=null;

                        try{
                            if (adProgressDialog.isShowing()&&adProgressDialog!=null) {

                                adProgressDialog.dismiss();

                            }

                        }catch (Exception e){}
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The null check separates an ad that loaded in time from one that arrives
                        // after the 5-second timeout has cleared the field.
                        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                            try{
                                if (adProgressDialog.isShowing()&&adProgressDialog!=null) {

                                    adProgressDialog.dismiss();

                                }

                            }catch (Exception e){}
                            fbInterstitial.show();
                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Dropping the reference after dismissal leaves nothing for onDestroy to
                        // destroy.
                        fbInterstitial=null;
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                fbInterstitial.loadAd();
            }
        }, 1000);


    }

    public void pickContactOrRequestPermission() {

        // Check for the READ_CONTACTS permission.
        int readContactsPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
        // Without READ_CONTACTS the permission is requested with code 2, and
        // onRequestPermissionsResult opens the picker once it is granted. Either way the menu is
        // collapsed right away.
        if (readContactsPermission != PackageManager.PERMISSION_GRANTED) {
            // Ask for the READ_CONTACTS permission.
            String[] permissionRequest = { Manifest.permission.READ_CONTACTS };
            requestPermissions(permissionRequest, 2);
        } else {
            // Permission already granted.
            pickContact();
        }

        collapseFabMenu();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once READ_CONTACTS is granted for request code 2, the picker opens as the button does.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContact();
        }
    }

    public void addNumberManually() {
        // Open up the Block List Entry activity.
        Intent intent = new Intent(this, BlockListEntryActivity.class);
        // Request code 2 brings the result back to onActivityResult, which refreshes the list on
        // RESULT_OK. The AdMob interstitial is then shown if one is loaded.
        startActivityForResult(intent, 2);
        collapseFabMenu();
        showInterstitialIfLoaded();
    }

    public void collapseFabMenu() {

        // The flag is cleared before the animations start, so the end callback below sees it and
        // hides the sub-layouts.
        isFabMenuOpen = false;
        fabBackground.setVisibility(View.GONE);
        // rotationBy is relative. Expanding adds 45 degrees and collapsing subtracts 45, so the
        // fab returns to its start angle only when the two calls alternate.
        fab.animate().rotationBy(-45.0F);
        fabLayoutAddNumber.animate().translationY(0.0F);
        // The listener is set on the pick-contact layout's animator and stays there, so it also
        // fires after expandFabMenu's animation. It hides the layouts only while isFabMenuOpen is
        // false.
        fabLayoutPickContact.animate().translationY(0.0F).setListener(new android.animation.Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {}
            public void onAnimationEnd(Animator animator) {
                if (!isFabMenuOpen) {
                    fabLayoutAddNumber.setVisibility(View.GONE);
                    fabLayoutPickContact.setVisibility(View.GONE);
                }
            }
            public void onAnimationCancel(Animator animator) {}
            public void onAnimationRepeat(Animator animator) {}
        });

    }
    public void refreshList() {
        // The old cursor is closed and every row is queried again. A non-empty result gets a fresh
        // adapter, while an empty one hides the list and shows the empty text instead.
        if (blacklistCursor != null) blacklistCursor.close();
        blacklistCursor = blacklist.queryAll();

        if (blacklistCursor.getCount() > 0) {

            blacklistListView.setVisibility(android.view.View.VISIBLE);
            emptyText.setVisibility(android.view.View.GONE);
            blacklistAdapter = new BlacklistAdapter(activityContext, blacklistCursor);
            blacklistListView.setAdapter(blacklistAdapter);

        }
        else {

            blacklistListView.setVisibility(android.view.View.GONE);
            emptyText.setVisibility(android.view.View.VISIBLE);

        }

    }
    public void showDefaultDialerDialog() {
        // Prompt with a message and OK button. Prompt for the default phone app.

        TextView textView = new TextView(this);
        // The message is placed in a TextView with LinkMovementMethod so that links in the string
        // are clickable. The padding is 25 dp on the left, top and right, and 12 dp at the bottom,
        // each converted by dpToPx.
        textView.setText(R.string.default_phone_app_msg);
        textView.setTextSize(16);
        textView.setTextColor(getColor(R.color.black));
        textView.setLinkTextColor(getColor(R.color.colorPrimaryDark));
        textView.setHighlightColor(getColor(R.color.round_2));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setPadding(new ContactHelper().dpToPx(getApplicationContext(),25),new ContactHelper().dpToPx(getApplicationContext(),25),new ContactHelper().dpToPx(getApplicationContext(),25),new ContactHelper().dpToPx(getApplicationContext(),12));

        AlertDialog.Builder defaultDialerDialog = new AlertDialog.Builder(CallBlockMainActivity.this);
        defaultDialerDialog.setView(textView);
        defaultDialerDialog.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Ask to become the default dialer.

                Intent intent;

                // From Android Q, above P, the dialer role is requested through RoleManager. Older
                // versions use the change-default-dialer intent carrying this package's name. Both
                // use request code 1, and onActivityResult refreshes the list on RESULT_OK.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

                    RoleManager rm = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                    intent = rm.createRequestRoleIntent(RoleManager.ROLE_DIALER);
                    startActivityForResult(intent, 1);

                } else {
                    intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                    intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                    startActivityForResult(intent, 1);

                }
            }
        });
        defaultDialerDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = defaultDialerDialog.create();
        dialog.show();
        // The buttons are colored after show, because getButton can return null before the dialog
        // is shown. The null checks cover that case.
        Button negBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button posBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        if (negBtn != null) negBtn.setTextColor(getColor(R.color.colorAccent));
        if (posBtn != null) posBtn.setTextColor(getColor(R.color.colorAccent));

    }

    public void restoreListPosition() {
        // This reapplies the row and pixel offset stored by saveListPosition to whatever adapter
        // the list holds now.
        blacklistListView.setSelectionFromTop(savedListPosition, savedListTop);

    }

    public void saveListPosition() {
        savedListPosition = blacklistListView.getFirstVisiblePosition();
        // The offset is the first child's top minus the list's top padding, or 0 when no rows are
        // laid out. For example, with row 12 first, its top at -30 px and 8 px of padding, the
        // saved values are 12 and -38. setSelectionFromTop(12, -38) then puts the list back in the
        // same place.
        int top = ((blacklistListView.getChildCount() == 0) ? 0 : (blacklistListView.getChildAt(0).getTop() - blacklistListView.getPaddingTop()));
        savedListTop = top;

    }

    public void expandFabMenu() {

        isFabMenuOpen = true;
        fabBackground.setVisibility(View.VISIBLE);
        fab.animate().rotationBy(45.0F);
        // The two layouts slide up by the standard_75 and standard_150 dimensions, which stacks
        // them above the fab. They are made visible immediately, while collapsing hides them only
        // after its animation ends.
        fabLayoutAddNumber.animate().translationY(-getResources().getDimension(R.dimen.standard_75));
        fabLayoutAddNumber.setVisibility(View.VISIBLE);
        fabLayoutPickContact.animate().translationY(-getResources().getDimension(R.dimen.standard_150));
        fabLayoutPickContact.setVisibility(View.VISIBLE);

    }

    public void loadAdmobNativeAd( CardView container, LinearLayout container2 ) {
        com.google.android.gms.ads.AdLoader.Builder adLoaderBuilder = new com.google.android.gms.ads.AdLoader.Builder(this,
                AdUnitIds.admobNativeId);

        // The ad is inflated from s_ad_unit_admob_small, filled, and placed into container2 in
        // place of its old content. Any exception is swallowed, and container2 then keeps its
        // previous content.
        adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                try{

                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                            .inflate(R.layout.s_ad_unit_admob_small, null);
                    populateAdmobNativeAd(nativeAd, adView);


                    container2.removeAllViews();

                    container2.addView(adView);
                }catch (Exception e){}




            }
        });

        // Default video options are passed so that video native ads can load with the SDK's
        // standard playback settings.
        com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder().build();

        com.google.android.gms.ads.formats.NativeAdOptions.Builder nativeAdOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions);
        adLoaderBuilder.withNativeAdOptions(nativeAdOptions.build());

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        adLoaderBuilder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // The card is hidden in onAdFailedToLoad and shown in onAdLoaded, whatever happens to
                // the inflated view.
                container.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: "+i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                container.setVisibility(View.VISIBLE);
            }
        }).build().loadAd(adRequest);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is shared by the entry activity here and by the contacts permission
        // request, which arrives in onRequestPermissionsResult instead.
        switch (requestCode) {
            case 1: // Result from the Default Phone app prompt.

                if (resultCode == RESULT_OK) {
                    refreshList();
                    return;
                }

                break;

            case 2: // Result from the Block List Entry activity.

                if (resultCode == RESULT_OK) {
                    refreshList();

                    return;
                }

                break;

            case 3: // Result from Contacts Picker activity.
                if (resultCode == RESULT_OK) {
                    // Listen for any exceptions during the handling of the data.
                    try {
                        // Check that the incoming data exists.
                        if (data != null) {
                            // Get its URI.
                            Uri contactData = data.getData();


                            if (contactData != null) {
                                // Query the Cursor and move it to the first record.

                                Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                        ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{contactData.getLastPathSegment()}, null);

                                if (c != null) {
                                    if (c.moveToFirst()) {
                                        // Get the Contact Data column index values
                                        int contactNumberIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                        int contactDisplayNameIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

                                        // Apply inputs to prepare for Blacklist insert.
                                        String phoneNumber = c.getString(contactNumberIndex);
                                        String displayName = c.getString(contactDisplayNameIndex);

                                        // Insert into the Blacklist, note the return row ID.
                                        long row = blacklist.addNumber(phoneNumber.trim(), displayName.trim());


                                        if (row > 0) {
                                            // Insert successful.
                                            Toast.makeText(this, displayName.trim() + " " + getString(R.string.blocked), Toast.LENGTH_SHORT).show();
                                            refreshList();
                                        }

                                        else {
                                            // Insert failed.
                                            Toast.makeText(this, displayName.trim() + " " + getString(R.string.is_already_blocked), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    c.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Handling exceptions.
                        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case 4:

                // Request code 4 only refreshes the list on RESULT_OK.
                if (resultCode == RESULT_OK) {
                    refreshList();
                }

                break;
        }
    }

    public void onBackPressed() {
        // Back defers to the default behaviour, which finishes the activity. The back icon clears
        // the static selection first and then comes here.
        super.onBackPressed();

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);

        // Ads are started first. The Facebook interstitial waits one second before it shows its
        // dialog, so the rest of onCreate runs before then.
        loadFbInterstitial(this);
        loadFbNativeBanner(this, findViewById(R.id.cv_native_ad1), findViewById(R.id.native_banner_ad_container));

        activityContext = this;
        // Both contexts are set before the switch is first changed below, so the tasks started by
        // setChecked already have appContext.
        appContext=getApplicationContext();

        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPositions.clear();
                onBackPressed();
            }
        });

        // The preferences are assigned before setChecked can start a task that writes to them. The
        // on/off key is read later in this method with a default of true, so a first launch treats
        // blocking as on.
        blacklistPreferences = getSharedPreferences("com.example.android.eb.BLACKLIST_SHARED_PREFERENCES", MODE_PRIVATE);


        if ((!isDefaultDialer()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The app is not currently the default phone app, so prompt the user.
            showDefaultDialerDialog();
        }

        // Get a handle on views we need to modify.
        // Show the Switch for toggling the Blocking status.
        blacklistSwitch = findViewById(R.id.switchBlacklist);
        blacklistSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change of the switch starts a fresh task. The saved flag changes only when
                // that task reports success.
                if (isChecked) {
                    new EnableBlockingTask().execute(0);
                }

                else {
                    new DisableBlockingTask().execute(0);
                }
            }

            });

        fabLayoutAddNumber = findViewById(R.id.fabLayout2);
        fabLayoutPickContact = findViewById(R.id.fabLayout3);
        fab = findViewById(R.id.fab);
        fabAddNumber = findViewById(R.id.fab2);
        fabPickContact = findViewById(R.id.fab3);
        fabBackground = findViewById(R.id.fabBGLayout);
        Animation fadeInAnimation = createFadeInAnimation();
        fab.startAnimation(fadeInAnimation);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFabMenuOpen) {
                    collapseFabMenu();
                }

                else {
                    // With the menu closed and the app not the default dialer on M or later, the
                    // dialog is shown instead. The add options stay hidden until the role is
                    // granted.
                    if ((!isDefaultDialer()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The app is not currently the default phone app, so prompt the user.
                        showDefaultDialerDialog();
                    }

                    else {
                        expandFabMenu();
                    }
                }
            }
        });


        fabBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseFabMenu();
            }
        });

        // The layout and the small fab inside it share one action, so a tap on either adds a
        // number manually; the pick-contact pair below works the same way.
        fabLayoutAddNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumberManually();
            }
        });
        fabAddNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumberManually();
            }
        });

        fabLayoutPickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickContactOrRequestPermission();
            }
        });
        fabPickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickContactOrRequestPermission();
            }
        });
        // This store is opened once here and closed in onDestroy. refreshList and the action mode
        // query and unblock through it.
        blacklist = new BlacklistStore(this);
        blacklist.open();
        blacklistListView = findViewById(R.id.blacklistListView);
        emptyText = findViewById(R.id.blacklistEmptyText);
        // Modal multiple choice starts the action mode on long press. A plain tap only shows a
        // toast telling the user to long-press.
        blacklistListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        blacklistListView.setMultiChoiceModeListener(multiChoiceModeListener);
        blacklistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(activityContext, R.string.to_unblock_press_long, Toast.LENGTH_SHORT).show();
            }
        });

        // The static scroll position is reset so that an earlier instance's values are not
        // restored into this list.
        savedListPosition = 0;
        savedListTop = 0;

        if (blacklistPreferences.getBoolean("com.example.android.eb.KEY_BLACKLIST_ONOFF", true)) {
            // setChecked fires the listener only when the state actually changes, so it may also
            // start EnableBlockingTask on top of the sync below. When the saved flag is on,
            // pushToSystem runs before pullFromSystem; when it is off, only pullFromSystem runs.
            blacklistSwitch.setChecked(true);
            blacklist.pushToSystem();
            blacklist.pullFromSystem();
        }

        else {
            blacklist.pullFromSystem();
            blacklistSwitch.setChecked(false);
        }

        // The list is built after the sync, so it shows the rows as they stand after
        // pullFromSystem.
        refreshList();
    }

    public void onDestroy() {
        super.onDestroy();
        // This closes the list's cursor and the store opened in onCreate. The tasks keep their own
        // instances.
        if (blacklistCursor != null) blacklistCursor.close();
        blacklist.close();

        // This cancels only the delayed outer runnable. Once it has run, the inner 5-second
        // runnable is already scheduled, and the dialog is dismissed here.
        adHandler.removeCallbacks(adRunnable);
        if (adProgressDialog != null) adProgressDialog.dismiss();

        // The Facebook interstitial, if one is still referenced, is destroyed so it cannot show
        // after the activity is gone.
        if (fbInterstitial!=null){
            fbInterstitial.destroy();
            fbInterstitial = null;
        }




    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds and loads a new AdMob interstitial. addNumberManually shows it once
        // it has loaded.
        loadAdmobInterstitial(this);
    }

    //we have no reference of outer activity so require no leak use static
    private static class EnableBlockingTask extends AsyncTask< Integer, Integer, Integer>{

        @Override
        @SuppressLint("InlinedApi")
        protected Integer doInBackground( Integer... params) {
            // The task opens its own store instance on the background thread and closes it
            // itself, with its cursor, even when an insert throws. The activity's store is closed
            // separately in onDestroy.
            BlacklistStore blacklist = new BlacklistStore(appContext);
            Cursor c = null;
            try{
                blacklist.open();
                // Grab all the blacklist numbers and write them into the Blocked Numbers database.
                c = blacklist.queryAll();

                if (c != null) {
                    // Prepare the blacklist numbers for insert into the Blocked Numbers database.
                    while (c.moveToNext()) {
                        // Only the original-number column is set, taken from the store's
                        // PhoneNumber column, and the URI returned by insert is not used.
                        ContentValues v = new ContentValues();
                        v.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, c.getString(c.getColumnIndexOrThrow("PhoneNumber")));
                        appContext.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, v);
                    }
                }

                return 1;
            }

            catch (Exception e) {
                // Insert failed.
                return -1;
            }

            finally {
                if (c != null) c.close();
                blacklist.close();
            }

        }

        protected void onProgressUpdate( Integer... progress) {
        }

        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);

            // The flag is saved and the toast shown only when doInBackground did not fail with -1.
            if (s == -1) return;
            // apply writes the flag asynchronously. onCreate reads it on the next launch to decide
            // the initial switch state and the sync order.
            SharedPreferences.Editor editor = blacklistPreferences.edit();
            editor.putBoolean("com.example.android.eb.KEY_BLACKLIST_ONOFF", true);
            editor.apply();
            Toast.makeText(appContext, R.string.blocking_is_on, Toast.LENGTH_SHORT).show();
        }
    }
    //we have no reference of outer activity so require no leak use static
    private static class DisableBlockingTask extends AsyncTask< Integer, Integer, Integer> {
        /**
         * Like EnableBlockingTask, this task opens, queries and closes its own store on the
         * background thread, using only the static appContext.
         */
        @SuppressLint("InlinedApi")
        protected Integer doInBackground( Integer... params) {
            BlacklistStore blacklist = new BlacklistStore(appContext);
            Cursor c = null;
            try {
                blacklist.open();
                // Grab all the blacklist numbers to be deleted from the Blocked Numbers database.
                c = blacklist.queryAll();
                if (c != null) {

                    // Insert each blacklist number to get its URI, then delete that entry.
                    while (c.moveToNext()) {
                        ContentValues v = new ContentValues();
                        v.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, c.getString(c.getColumnIndexOrThrow("PhoneNumber")));
                        Uri u = appContext.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, v);
                        // A null URI, when the insert is refused, skips the delete for that number
                        // and moves on to the next row.
                        if (u != null) appContext.getContentResolver().delete(u, null, null);
                    }
                }
                // Reaching this point means every row was processed without an exception, whether
                // or not each delete happened.
                return 1;
            } catch (Exception exception) {
                // Delete failed.
                return -1;
            } finally {
                if (c != null) c.close();
                blacklist.close();
            }

        }

        protected void onProgressUpdate(Integer... progress) { }
        protected void onPreExecute() { }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // As above, a failure (-1) saves no flag and shows no toast.
            if (s == -1) return;
            // The off state is saved the same way, and the next onCreate then runs only
            // pullFromSystem and leaves the switch unchecked.
            SharedPreferences.Editor editor = blacklistPreferences.edit();
            editor.putBoolean("com.example.android.eb.KEY_BLACKLIST_ONOFF", false);
            editor.apply();
            Toast.makeText(appContext, R.string.blocking_is_off, Toast.LENGTH_SHORT).show();
        }
    }


}
