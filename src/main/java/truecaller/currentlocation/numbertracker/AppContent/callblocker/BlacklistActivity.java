/*
 * Shows the local block list and keeps it in step with the Android system blocked-numbers list
 * through BlacklistStore. onCreate opens one store for the activity's lifetime, reconciles the two
 * lists according to the saved on/off flag, and fills the list with refreshList, which every add
 * or removal path calls again. Numbers come in from a manual entry screen or the contact picker
 * through onActivityResult, and leave through a long-press action mode that unblocks the selected
 * positions. The switch runs background tasks that add or strip the numbers in the system list and
 * then save the flag, using the static application context, preferences and snackbar shared with
 * those tasks.
 */
package truecaller.currentlocation.numbertracker.AppContent.callblocker;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.BlockedNumberContract;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.text.method.LinkMovementMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import truecaller.currentlocation.numbertracker.R;

public class BlacklistActivity extends AppCompatActivity {

    /**
     * Checked list positions kept as strings. A position is added on its first check change and
     * removed on the next, so the size equals the number of checked rows. It is cleared when the
     * action mode ends or the back icon is tapped.
     */
    public static List<String> selectedPositions = new ArrayList<>();

    /**
     * Static so the static tasks can write the on/off flag. It is assigned in onCreate, so the
     * tasks must start after that.
     */
    public static SharedPreferences prefs;
    @SuppressLint("StaticFieldLeak")
    static Context appContext;
    /**
     * Built in onCreate, shown by each task before it works and dismissed when it finishes, and
     * set to null in onDestroy.
     */
    static Snackbar snackbar = null;
    FloatingActionButton menuFab, addEntryFab, pickContactFab;
    View dimOverlay;
    TextView emptyText;
    /**
     * Backs the current adapter and belongs to the activity. refreshList closes and replaces it,
     * and onDestroy closes it.
     */
    Cursor cursor;
    BlacklistAdapter adapter;
    ListView listView;
    Context context;
    LinearLayout addEntryLayout, pickContactLayout;
    /**
     * The fab click opens or closes the menu depending on this flag, and the close animation reads
     * it when it ends.
     */
    boolean menuExpanded = false;
    BlacklistStore store;
    SwitchCompat enableSwitch;
    /**
     * Static scroll state. It is saved before a delete, restored when the action mode ends, and
     * reset to zero in onCreate.
     */
    private static int scrollPosition;
    private static int scrollOffset;
    /**
     * Handles the long-press selection mode that the list view starts on a long press.
     */
    AbsListView.MultiChoiceModeListener multiChoiceListener = new AbsListView.MultiChoiceModeListener() {
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_mode_delete:
                    // Saved before the list is rebuilt so that onDestroyActionMode can return to
                    // the same place after refreshList swaps the adapter.
                    saveScrollPosition();
                    boolean resultsSuccess = false;
                    Cursor cursor = BlacklistActivity.this.cursor;

                    // Selected entries are stored as list positions
                    for (String position : selectedPositions) {
                        // The cursor is ordered by _id DESC, so a position counts from the newest
                        // row. For example, positions "0" and "2" unblock the newest and
                        // third-newest entries.
                        cursor.moveToPosition(Integer.parseInt(position));
                        // Each pass overwrites resultsSuccess, so the toast below follows the last
                        // entry handled. With nothing selected it stays false.
                        resultsSuccess = BlacklistActivity.this.store.unblockNumber(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("PhoneNumber")));
                    }

                    // refreshList below finds this closed cursor and replaces it with a fresh
                    // query.
                    cursor.close();

                    if (resultsSuccess) {
                        Toast.makeText(BlacklistActivity.this.context, BlacklistActivity.this.getString(R.string.unblocked), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(BlacklistActivity.this.context, BlacklistActivity.this.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }

                    BlacklistActivity.this.refreshList();
                    // Finishing the mode calls onDestroyActionMode, which clears the selection and
                    // restores the scroll.
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        // Adds the delete action and hides the fab and the switch, so no entry can be added and
        // blocking cannot be toggled while rows are selected. Returning true starts the mode.
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_mode_blacklist, menu);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                BlacklistActivity.this.getWindow().setStatusBarColor(BlacklistActivity.this.getColor(R.color.colorPrimaryDark));
            }

            BlacklistActivity.this.menuFab.hide();
            BlacklistActivity.this.enableSwitch.setVisibility(View.GONE);
            return true;
        }

        // Undoes what onCreateActionMode hid and empties the selection for the next mode.
        public void onDestroyActionMode(ActionMode mode) {
            selectedPositions.clear();
            BlacklistActivity.this.restoreScrollPosition();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                BlacklistActivity.this.getWindow().setStatusBarColor(BlacklistActivity.this.getColor(R.color.colorPrimaryDark));
            }

            BlacklistActivity.this.menuFab.show();
            BlacklistActivity.this.enableSwitch.setVisibility(View.VISIBLE);
        }

        // Toggles by membership and does not read checked. Checking row 3 gives ["3"] and a title
        // of "1" plus the selected label, and a second change on row 3 removes it again. The
        // adapter is notified so the rows redraw.
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            if (BlacklistActivity.selectedPositions.contains(String.valueOf(position))) {
                BlacklistActivity.selectedPositions.remove(String.valueOf(position));
            } else {
                BlacklistActivity.selectedPositions.add(String.valueOf(position));
            }

            BlacklistActivity.this.adapter.notifyDataSetChanged();
            mode.setTitle(BlacklistActivity.selectedPositions.size() + " " + BlacklistActivity.this.getString(R.string.selected));
        }

        // Returning false tells the framework the menu was not changed.
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    };

    /**
     * Request code 3 is handled in onActivityResult, which reads the chosen phone row.
     */
    private void launchContactPicker() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactPickerIntent, 3);
    }

    /**
     * Alpha goes from 0 to 1 over 500 ms after a 500 ms delay, so the view is fully shown about
     * one second after start. fillAfter keeps it opaque afterwards.
     */
    private static Animation createFadeInAnimation() {
        Animation fade = new AlphaAnimation(0.0f, 1.0f);
        fade.setDuration(500);
        fade.setStartOffset(500);
        fade.setFillAfter(true);
        return fade;
    }


    /**
     * True only on API 23 or later when the telecom service names this package as the default
     * dialer. Below API 23, or with no service or no package name, it is false.
     */
    private boolean isDefaultDialer() {
        TelecomManager systemService = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        String defaultDialerPackageName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && systemService != null) {
            defaultDialerPackageName = systemService.getDefaultDialerPackage();
        }

        if (defaultDialerPackageName != null) {
            return defaultDialerPackageName.equals(getPackageName());
        } else {
            return false;
        }
    }

    /**
     * Without READ_CONTACTS the picker is not opened until the permission is granted. The request
     * code 2 used here returns through onRequestPermissionsResult, not onActivityResult.
     */
    public void pickFromContacts() {
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
            this.requestPermissions(permissions, 2);
        } else {
            launchContactPicker();
        }

        // The menu closes whether the picker opened or a permission request went out instead.
        this.collapseMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker opens only when the first result is a grant. A denial or an empty result
        // array does nothing.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchContactPicker();
        }
    }

    /**
     * Opens the manual entry screen with request code 2. A RESULT_OK from it refreshes the list in
     * onActivityResult.
     */
    public void addManually() {
        Intent addEntryIntent = new Intent(this, BlockListEntryActivity.class);
        this.startActivityForResult(addEntryIntent, 2);
        this.collapseMenu();
    }

    /**
     * Rotates the fab back by 45 degrees to undo expandMenu and slides both option rows back to
     * their resting place.
     */
    public void collapseMenu() {
        this.menuExpanded = false;
        this.dimOverlay.setVisibility(View.GONE);
        this.menuFab.animate().rotationBy(-45.0F);
        this.addEntryLayout.animate().translationY(0.0F);
        this.pickContactLayout.animate().translationY(0.0F).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            public void onAnimationEnd(Animator animator) {
                // The user may reopen the menu before this animation ends. Hiding the rows then
                // would hide a menu that is open again, so they are hidden only while the flag is
                // still false.
                if (!BlacklistActivity.this.menuExpanded) {
                    BlacklistActivity.this.addEntryLayout.setVisibility(View.GONE);
                    BlacklistActivity.this.pickContactLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
    }

    /**
     * Requires store to be open. Closes the old cursor and swaps in a new cursor and adapter. With
     * no rows it shows the empty text and leaves the old adapter on the hidden list.
     */
    public void refreshList() {
        if (cursor != null) {
            cursor.close();
        }

        // queryAll orders rows newest first, which is the order the list positions in the action
        // mode refer to.
        cursor = store.queryAll();
        if (cursor.getCount() > 0) {
            this.listView.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(View.GONE);
            this.adapter = new BlacklistAdapter(this.context, this.cursor);
            this.listView.setAdapter(this.adapter);
        } else {
            this.listView.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The message text has clickable links through LinkMovementMethod. Continue asks the system to
     * make this app the default dialer with request code 1, and a RESULT_OK from it refreshes the
     * list.
     */
    public void showDefaultDialerPrompt() {
        TextView msgTxt = new TextView(this);
        msgTxt.setText(R.string.default_phone_app_msg);
        msgTxt.setTextSize(16.0F);
        msgTxt.setTextColor(this.getColor(R.color.black));
        msgTxt.setLinkTextColor(this.getColor(R.color.colorPrimaryDark));
        msgTxt.setHighlightColor(this.getColor(R.color.round_2));
        msgTxt.setMovementMethod(LinkMovementMethod.getInstance());
        // ContactHelper.dpToPx converts dp to pixels: 25 dp on the left, top and right, and 12 dp
        // at the bottom.
        msgTxt.setPadding(new ContactHelper().dpToPx(getApplicationContext(), 25f), new ContactHelper().dpToPx(getApplicationContext(), 25f),
                new ContactHelper().dpToPx(getApplicationContext(), 25f), new ContactHelper().dpToPx(getApplicationContext(), 12f));
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(msgTxt);
        dialog.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent changeDefaultDialerIntent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                changeDefaultDialerIntent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, BlacklistActivity.this.getPackageName());
                BlacklistActivity.this.startActivityForResult(changeDefaultDialerIntent, 1);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialogAlert = dialog.create();
        dialogAlert.show();
        // The buttons exist only after show(), so they are looked up and coloured here.
        Button negativeBtn = dialogAlert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveBtn = dialogAlert.getButton(DialogInterface.BUTTON_POSITIVE);
        if (negativeBtn != null) {
            negativeBtn.setTextColor(this.getColor(R.color.colorAccent));
        }

        if (positiveBtn != null) {
            positiveBtn.setTextColor(this.getColor(R.color.colorAccent));
        }

    }

    /**
     * Puts the saved first row back at its saved pixel offset from the top.
     */
    public void restoreScrollPosition() {
        this.listView.setSelectionFromTop(scrollPosition, scrollOffset);
    }

    /**
     * If the first visible row is 5 and sits 30 px above the top with no padding, this saves 5 and
     * -30, and setSelectionFromTop(5, -30) restores that exact view. With no child views the
     * offset is 0.
     */
    public void saveScrollPosition() {
        scrollPosition = this.listView.getFirstVisiblePosition();
        View v = this.listView.getChildAt(0);
        scrollOffset = v != null ? v.getTop() - this.listView.getPaddingTop() : 0;
    }

    /**
     * Turns the fab by 45 degrees and lifts the two option rows by the 75 and 150 dimension
     * values, so they stack above it.
     */
    public void expandMenu() {
        this.menuExpanded = true;
        this.dimOverlay.setVisibility(View.VISIBLE);
        this.menuFab.animate().rotationBy(45F);
        this.addEntryLayout.animate().translationY(-this.getResources().getDimension(R.dimen.standard_75));
        this.addEntryLayout.setVisibility(View.VISIBLE);
        this.pickContactLayout.animate().translationY(-this.getResources().getDimension(R.dimen.standard_150));
        this.pickContactLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Request codes 1 (default dialer), 2 (manual entry) and 4 only refresh the list on RESULT_OK.
     * Code 3 (contact picker) adds the picked number. Any other result leaves the screen as it is.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode != RESULT_OK) {
                    return;
                }

                refreshList();
                break;
            case 2:
                if (resultCode != RESULT_OK) {
                    return;
                }

                refreshList();
                break;
            case 3:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The URI from the phone picker ends in that phone row's id, so this
                            // selects the single picked row.
                            Cursor contactCursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "_id=?", new String[]{uri.getLastPathSegment()}, null);
                            if (contactCursor != null) {
                                if (contactCursor.moveToFirst()) {
                                    // A null number or name throws, and the catch below reports it.
                                    String contactNumber = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    String contactName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                    // addNumber returns a new row id above 0 on success. It
                                    // returns 0 when the system list gave no URI, and -1 when the
                                    // local insert fails, for example on a number that is already
                                    // stored under the UNIQUE column. Both of these show the
                                    // "already blocked" toast.
                                    if (store.addNumber(contactNumber.trim(), contactName.trim()) > 0L) {
                                        Toast.makeText(this, contactName.trim() + " " + getString(R.string.blocked), Toast.LENGTH_LONG).show();
                                        this.refreshList();
                                    } else {
                                        Toast.makeText(this, contactName.trim() + " " + getString(R.string.is_already_blocked), Toast.LENGTH_LONG).show();
                                    }
                                }

                                contactCursor.close();
                            }

                            return;
                        }

                        return;
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                return;
            case 4:
                if (resultCode != RESULT_OK) {
                    return;
                }

                refreshList();
        }

    }


    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The views, store and preferences are set up here before the sync calls and refreshList at
     * the end, which need all of them.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_block_list);
        this.context = this;
        appContext = this.getApplicationContext();
        ImageView icBack = this.findViewById(R.id.ic_back);
        icBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedPositions.clear();
                BlacklistActivity.this.onBackPressed();
            }
        });
        // A private preferences file that holds the blocking on/off flag.
        prefs = this.getSharedPreferences("com.ekaisar.android.eb.BLACKLIST_SHARED_PREFERENCES", MODE_PRIVATE);
        // Non-default dialers get the prompt only on API 23 or later, where the change-dialer
        // intent is used.
        if (!this.isDefaultDialer()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.showDefaultDialerPrompt();
            }
        }

        this.enableSwitch = this.findViewById(R.id.switchBlacklist);
        // Registered before the setChecked calls below, so any change those calls make to the
        // checked state also starts a task.
        this.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    (new EnableBlockingTask()).execute(0);
                } else {
                    (new DisableBlockingTask()).execute(0);
                }

            }
        });
        // "Please wait" snackbar with a progress spinner in front of the text
        snackbar = Snackbar.make(this.findViewById(android.R.id.content), this.getResources().getString(R.string.please_wait), Snackbar.LENGTH_INDEFINITE);
        // Sets the text to opaque yellow.
        TextView sbText = snackbar.getView().findViewById(R.id.snackbar_text);
        sbText.setTextColor(Color.YELLOW);
        // The progress bar goes in at index 0 of the text's parent, which places it before the
        // message, with 4, 8, 4 and 4 dp of padding.
        ViewGroup parent = (ViewGroup) snackbar.getView().findViewById(R.id.snackbar_text).getParent();
        ProgressBar progressBar = new ProgressBar(this.context);
        ContactHelper contactHelper = new ContactHelper();
        progressBar.setPadding(contactHelper.dpToPx(this.context, 4F), contactHelper.dpToPx(this.context, 8F), contactHelper.dpToPx(this.context, 4F), contactHelper.dpToPx(this.context, 4F));
        parent.addView(progressBar, 0);
        this.addEntryLayout = this.findViewById(R.id.fabLayout2);
        this.pickContactLayout = this.findViewById(R.id.fabLayout3);
        this.menuFab = this.findViewById(R.id.fab);
        this.addEntryFab = this.findViewById(R.id.fab2);
        this.pickContactFab = this.findViewById(R.id.fab3);
        this.dimOverlay = this.findViewById(R.id.fabBGLayout);
        // The fab fades in about one second after the screen starts.
        this.menuFab.startAnimation(createFadeInAnimation());
        this.menuFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (BlacklistActivity.this.menuExpanded) {
                    BlacklistActivity.this.collapseMenu();
                } else {
                    BlacklistActivity.this.expandMenu();
                }

            }
        });
        this.dimOverlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BlacklistActivity.this.collapseMenu();
            }
        });
        this.addEntryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BlacklistActivity.this.addManually();
            }
        });
        this.addEntryFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BlacklistActivity.this.addManually();
            }
        });
        this.pickContactLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BlacklistActivity.this.pickFromContacts();
            }
        });
        this.pickContactFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BlacklistActivity.this.pickFromContacts();
            }
        });
        // The store stays open until onDestroy. refreshList and both sync calls below depend on
        // it.
        this.store = new BlacklistStore(this);
        this.store.open();
        this.listView = this.findViewById(R.id.blacklistListView);
        this.emptyText = this.findViewById(R.id.blacklistEmptyText);
        // A long press starts the action mode handled by
        // multiChoiceListener, and a plain tap only shows the hint.
        this.listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        this.listView.setMultiChoiceModeListener(this.multiChoiceListener);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(BlacklistActivity.this.context, R.string.to_unblock_press_long, Toast.LENGTH_LONG).show();
            }
        });
        // Resets the static scroll state that an earlier instance may have left behind.
        scrollPosition = 0;
        scrollOffset = 0;
        // The flag defaults to on. When on, local numbers missing from the system list are pushed
        // there and system numbers missing locally are pulled in. When off, only the pull runs, so
        // the local list still gains system entries.
        if (prefs.getBoolean("com.ekaisar.android.eb.KEY_BLACKLIST_ONOFF", true)) {
            this.enableSwitch.setChecked(true);
            this.store.pushToSystem();
            this.store.pullFromSystem();
        } else {
            this.store.pullFromSystem();
            this.enableSwitch.setChecked(false);
        }

        // Runs after the sync so the list shows the merged numbers.
        this.refreshList();
    }

    public void onDestroy() {
        super.onDestroy();
        // Closes only the activity's own cursor and store; the tasks open and close their own.
        if (this.cursor != null) {
            this.cursor.close();
        }

        this.store.close();
        // Lets go of this screen's views, which the static snackbar holds.
        snackbar = null;
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies every local number into the system block list on a background thread, then saves the
     * flag as on if that worked.
     */
    private static class EnableBlockingTask extends AsyncTask<Integer, Integer, Integer> {
        @SuppressLint("InlinedApi")
        public Integer doInBackground(Integer... pos) {
            // The cursor and store are closed even when the system list refuses the numbers.
            BlacklistStore store = new BlacklistStore(BlacklistActivity.appContext);
            Cursor cursor = null;
            try {
                store.open();
                cursor = store.queryAll();
                if (cursor != null) {
                    // Each local number is inserted into the system list, which must accept this
                    // app for the insert to succeed.
                    while (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        values.put("original_number", cursor.getString(cursor.getColumnIndexOrThrow("PhoneNumber")));
                        BlacklistActivity.appContext.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
                    }
                }

                // Returns 1 even when the query gave no cursor.
                return 1;
            } catch (Exception e) {
                // An exception from opening, querying or a refused insert ends the loop and
                // returns -1, and the flag is then left unchanged.
                return -1;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                store.close();
            }
        }

        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }

            // The flag is written as on only when doInBackground returned 1.
            if (result == -1) {
                return;
            }

            // apply writes the flag in the background, and onCreate reads it the next time the
            // screen opens.
            SharedPreferences.Editor editor = BlacklistActivity.prefs.edit();
            editor.putBoolean("com.ekaisar.android.eb.KEY_BLACKLIST_ONOFF", true);
            editor.apply();
            Toast.makeText(BlacklistActivity.appContext, R.string.blocking_is_on, Toast.LENGTH_LONG).show();
        }

        /**
         * Resets the snackbar text to the wait message.
         */
        public void onProgressUpdate(Integer... pos) {
            BlacklistActivity.snackbar.setText(BlacklistActivity.appContext.getResources().getString(R.string.please_wait));
        }

        /**
         * Runs on the UI thread before doInBackground and relies on the snackbar built in
         * onCreate.
         */
        public void onPreExecute() {
            BlacklistActivity.snackbar.show();
        }
    }

    /**
     * Removes each local number from the system list while keeping the local rows, so turning
     * blocking back on can restore them. Saves the flag as off if that worked.
     */
    private static class DisableBlockingTask extends AsyncTask<Integer, Integer, Integer> {
        @SuppressLint("InlinedApi")
        public Integer doInBackground(Integer... pos) {
            // The cursor and store are closed even when the system list refuses the numbers.
            BlacklistStore store = new BlacklistStore(BlacklistActivity.appContext);
            Cursor cursor = null;
            try {
                store.open();
                cursor = store.queryAll();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        values.put("original_number", cursor.getString(cursor.getColumnIndexOrThrow("PhoneNumber")));
                        // The system row for a number is found by inserting the number and then
                        // deleting the URI that comes back, the same way unblockNumber does. The
                        // local rows stay untouched.
                        Uri uri = BlacklistActivity.appContext.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
                        if (uri != null) {
                            BlacklistActivity.appContext.getContentResolver().delete(uri, null, null);
                        }
                    }
                }

                // Returns 1 even when the query gave no cursor, so the flag is saved as off.
                return 1;
            } catch (Exception e) {
                // A failure leaves the flag as it was, so the next onCreate still runs the path
                // for the earlier state.
                return -1;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                store.close();
            }
        }

        /**
         * Runs on the UI thread. It hides the wait snackbar and reports the result.
         */
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }

            // The flag is written as off only when doInBackground returned 1.
            if (result == -1) {
                return;
            }

            SharedPreferences.Editor editor = BlacklistActivity.prefs.edit();
            editor.putBoolean("com.ekaisar.android.eb.KEY_BLACKLIST_ONOFF", false);
            editor.apply();
            Toast.makeText(BlacklistActivity.appContext, R.string.blocking_is_off, Toast.LENGTH_LONG).show();
        }

        public void onProgressUpdate(Integer... pos) {
            BlacklistActivity.snackbar.setText(BlacklistActivity.appContext.getResources().getString(R.string.please_wait));
        }

        /**
         * Runs before doInBackground and relies on the snackbar built in onCreate.
         */
        public void onPreExecute() {
            BlacklistActivity.snackbar.show();
        }
    }
}
