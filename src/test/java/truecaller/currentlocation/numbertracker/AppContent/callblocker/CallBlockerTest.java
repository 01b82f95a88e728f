/*
 * Drives the call-blocker screens under Robolectric against in-memory blocked-number and contacts
 * providers, then checks both what the list rows show and what the blocked-number table holds.
 * setUp registers fresh providers before every test and makes the background tasks run on the
 * calling thread, so every click or activity result is followed by idle() to deliver the work they
 * post to the main looper. open() builds the main activity through create, start and resume and
 * drains the looper, while rows, openMenuRow and longPress turn view state into strings, started
 * intents or selection mode for the asserts. defaultPhoneApp decides whether the blocked-number
 * provider's caller check passes, and several tests flip it midway to reach the refusal paths.
 */
package truecaller.currentlocation.numbertracker.AppContent.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.BlockedNumberContract;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import truecaller.currentlocation.numbertracker.R;

@RunWith(RobolectricTestRunner.class)
public class CallBlockerTest {

    /**
     * Its package name is what defaultPhoneApp sets as the default dialer and what
     * BlockedNumbers.check compares with, so both sides must use this one application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in every setUp, so rows seeded by one test never reach another.
     */
    private HostProviders.BlockedNumbers phoneList;
    private HostProviders.Contacts contacts;

    @Before
    public void setUp() {
        // Registering under the platform authorities routes the app's queries on
        // BlockedNumberContract and ContactsContract URIs to these tables.
        phoneList = Robolectric.setupContentProvider(HostProviders.BlockedNumbers.class, BlockedNumberContract.AUTHORITY);
        contacts = Robolectric.setupContentProvider(HostProviders.Contacts.class, ContactsContract.AUTHORITY);
        // The blocking tasks run at once; their results come on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs everything queued on the main looper so far; without it, posted task results and dialog
     * dismissals are not yet visible to the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void defaultPhoneApp(boolean yes) {
        // Null clears the default dialer, so every provider call after it fails
        // BlockedNumbers.check with a SecurityException.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(yes ? app.getPackageName() : null);
    }

    private CallBlockMainActivity open() {
        CallBlockMainActivity a = Robolectric.buildActivity(CallBlockMainActivity.class, new Intent(app, CallBlockMainActivity.class)).setup().get();
        // Lets the first load of the list finish before a test reads rows or dialogs.
        idle();
        return a;
    }

    /** The rows the list shows, as "number" or "number/name". */
    private static List<String> rows(Activity a) {
        List<String> rows = new ArrayList<>();
        ListView list = a.findViewById(R.id.blacklistListView);
        // A hidden list gives an empty result, so an empty screen and an empty adapter both
        // compare equal to an empty list.
        if (list.getVisibility() != View.VISIBLE) return rows;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time, so this reads
            // the adapter's data, not what is laid out on screen. A row "111" with a visible name
            // "Ann" gives "111/Ann"; with the name hidden it gives "111".
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.blacklistRowName);
            rows.add(((TextView) row.findViewById(R.id.blacklistRowNumber)).getText()
                    + (name.getVisibility() == View.VISIBLE ? "/" + name.getText() : ""));
        }
        return rows;
    }

    private static IntentForResult openMenuRow(CallBlockMainActivity a, int rowId) {
        // Needs the app to be the default phone app; otherwise the fab shows the default-phone
        // prompt, the two menu rows stay hidden and the visibility asserts fail.
        a.findViewById(R.id.fab).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fabLayout2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fabLayout3).getVisibility());
        a.findViewById(rowId).performClick();
        idle();
        // Null when the clicked row started nothing for a result.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private String toast() {
        // Only the latest toast is returned, so each check must come straight after the action
        // whose message it expects.
        return ShadowToast.getTextOfLatestToast();
    }

    private String s(int id) {
        return app.getString(id);
    }

    @Test
    public void opensAndAsksToBeTheDefaultPhoneApp() {
        // seed writes with raw SQL and skips the caller check, so these rows exist although the
        // app is not yet the default phone app.
        phoneList.seed("111", "222");
        CallBlockMainActivity a = open();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The dialog's message is checked through its custom view's text.
        assertEquals(s(R.string.default_phone_app_msg), ((TextView) shadowOf(prompt).getView()).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prompt.isShowing());
        // Declining starts no activity at all.
        assertNull(shadowOf(a).getNextStartedActivity());
        // The phone's list refuses a non-default app, so nothing is read from it yet.
        assertEquals(View.VISIBLE, a.findViewById(R.id.blacklistEmptyText).getVisibility());

        // The menu button asks again instead of opening.
        a.findViewById(R.id.fab).performClick();
        // The second prompt takes the place of the menu, so fabLayout2 stays hidden.
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, a.findViewById(R.id.fabLayout2).getVisibility());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // The role request uses request code 1 and asks for the dialer role through RoleManager's
        // request action.
        assertEquals(1, request.requestCode);
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.intent.getAction());
        assertEquals(RoleManager.ROLE_DIALER, request.intent.getStringExtra(Intent.EXTRA_ROLE_NAME));

        // Granted: the next opening takes in the phone's numbers, named from contacts, newest first.
        defaultPhoneApp(true);
        // The dialer is set before the result arrives, so the activity sees RESULT_OK while the
        // provider already accepts it.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Contact 1 has the same number as the seeded "111", so the lookup by number names that
        // row "Ann" while "222" stays without a name.
        contacts.add(1, "111", "Ann");
        a = open();
        // The latest dialog is still the old prompt, so the new opening showed no prompt once the
        // app is the default phone app.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        // Seeded as 111 then 222, shown as 222 first, the newest at the top.
        assertEquals(Arrays.asList("222", "111/Ann"), rows(a));
    }

    @Test
    public void blocksNumbersByHand() {
        defaultPhoneApp(true);
        CallBlockMainActivity a = open();
        // Each entry is number, name and expected toast. The third repeats 333 with no name, so it
        // is refused with RESULT_CANCELED and the row keeps the name Bob.
        String[][] entries = {{"333", "Bob", "333 blocked"}, {"444", "", "444 blocked"}, {"333", "", "333 is already blocked"}};
        List<Integer> results = new ArrayList<>();
        for (String[] e : entries) {
            IntentForResult r = openMenuRow(a, R.id.fabLayout2);
            assertEquals(BlockListEntryActivity.class.getName(), r.intent.getComponent().getClassName());
            // Built from the very intent the main screen started, so any extras it carries reach
            // the entry screen.
            BlockListEntryActivity entry = Robolectric.buildActivity(BlockListEntryActivity.class, r.intent).setup().get();
            EditText number = entry.findViewById(R.id.blacklistInputNumber);
            // An empty number shakes the field and the screen stays.
            entry.findViewById(R.id.btnBlacklistInputInsert).performClick();
            assertFalse(entry.isFinishing());
            // The shake is detected only as an animation set on the number field.
            assertTrue(number.getAnimation() != null);
            number.setText(e[0]);
            ((EditText) entry.findViewById(R.id.blacklistInputNumberName)).setText(e[1]);
            entry.findViewById(R.id.btnBlacklistInputInsert).performClick();
            assertTrue(entry.isFinishing());
            assertEquals(e[2], toast());
            results.add(shadowOf(entry).getResultCode());
            // Hands the entry screen's result code to the main activity, as the framework does
            // when the started screen finishes.
            shadowOf(a).receiveResult(r.intent, shadowOf(entry).getResultCode(), null);
            idle();
        }
        assertEquals(Arrays.asList(Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED), results);
        assertEquals(Arrays.asList("444", "333/Bob"), rows(a));
        // numbers() reads in _id order, and a number inserted again has its row replaced under a
        // newer _id by the provider.
        assertEquals(Arrays.asList("444", "333"), phoneList.numbers());
    }

    @Test
    public void blocksFromContacts() {
        defaultPhoneApp(true);
        // The surrounding spaces are trimmed before blocking, as the later asserts on "555 123"
        // show; contact 8 has a null name.
        contacts.add(7, " 555 123 ", "Carol");
        contacts.add(8, "666", null);
        CallBlockMainActivity a = open();
        // Without READ_CONTACTS the contacts row asks for the permission first; Robolectric
        // records that request as an activity started for result with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", openMenuRow(a, R.id.fabLayout3).intent.getAction());
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        IntentForResult pick = openMenuRow(a, R.id.fab3);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());
        // The picker's answer is a Phone row URI whose last segment is the contacts _id 7 given to
        // add.
        Uri carol = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(carol));
        assertEquals("Carol blocked", toast());
        assertEquals(Arrays.asList("555 123/Carol"), rows(a));
        assertEquals(Arrays.asList("555 123"), phoneList.numbers());

        // Picking the same contact a second time is refused with an "already blocked" toast.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(carol));
        assertEquals("Carol is already blocked", toast());
        // A phone row without a name cannot be blocked this way.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "8")));
        assertEquals(s(R.string.something_went_wrong), toast());
        assertEquals(Arrays.asList("555 123/Carol"), rows(a));
    }

    private static void longPress(ListView list, int position) {
        // The row's left and top, plus 5 px, place the touch inside that row.
        View row = list.getChildAt(position);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
        // Only ACTION_DOWN is sent; advancing the looper 200 ms past the long-press timeout fires
        // the list's pending long-press check and enters multi-choice mode without an ACTION_UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
    }

    @Test
    public void unblocksTheSelectedRows() {
        defaultPhoneApp(true);
        phoneList.seed("111", "222", "333");
        CallBlockMainActivity a = open();
        ListView list = a.findViewById(R.id.blacklistListView);
        assertEquals(Arrays.asList("333", "222", "111"), rows(a));
        // Outside selection mode a plain tap only shows the hint and selects nothing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(s(R.string.to_unblock_press_long), toast());

        longPress(list, 0);
        idle();
        // The long press chose row 0 ("333") and this tap adds row 2 ("111"), so two are selected
        // and the middle row stays unmarked.
        list.performItemClick(list.getChildAt(2), 2, 0);
        idle();
        // ListView keeps its multi-choice action mode in a private field with no public getter, so
        // it is read by reflection.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        assertEquals("2 selected", mode.getTitle().toString());
        assertTrue(list.getChildAt(0).isActivated());
        assertFalse(list.getChildAt(1).isActivated());
        assertTrue(list.getChildAt(2).isActivated());
        // The on/off switch is hidden while rows are selected and shown again after the delete.
        assertEquals(View.GONE, a.findViewById(R.id.switchBlacklist).getVisibility());

        // Deletes both selected numbers, leaving "222" in the list and in the phone's table.
        mode.getMenu().performIdentifierAction(R.id.action_mode_delete, 0);
        idle();
        assertEquals(s(R.string.unblocked), toast());
        assertEquals(Arrays.asList("222"), rows(a));
        assertEquals(Arrays.asList("222"), phoneList.numbers());
        assertEquals(View.VISIBLE, a.findViewById(R.id.switchBlacklist).getVisibility());

        // Once the app is no longer the default phone app, the phone refuses and the row stays.
        defaultPhoneApp(false);
        longPress(list, 0);
        idle();
        ReflectionHelpers.<ActionMode>getField(list, "mChoiceActionMode").getMenu().performIdentifierAction(R.id.action_mode_delete, 0);
        idle();
        // The provider's SecurityException ends in the generic error toast and nothing is removed.
        assertEquals(s(R.string.something_went_wrong), toast());
        assertEquals(Arrays.asList("222"), rows(a));
    }

    @Test
    public void switchTakesNumbersOutOfThePhoneListAndBack() {
        defaultPhoneApp(true);
        phoneList.seed("111", "222");
        CallBlockMainActivity a = open();
        Switch onOff = a.findViewById(R.id.switchBlacklist);
        assertTrue(onOff.isChecked());
        // Opening with blocking on shows the "on" toast once.
        assertEquals(s(R.string.blocking_is_on), toast());

        onOff.performClick();
        idle();
        assertEquals(s(R.string.blocking_is_off), toast());
        // Switching off empties the phone's table, yet the rows stay on screen, so the list is
        // kept apart from that table.
        assertTrue(phoneList.numbers().isEmpty());
        assertEquals(Arrays.asList("222", "111"), rows(a));

        // Remembered: the next opening keeps it off and the phone's list empty.
        a = open();
        onOff = a.findViewById(R.id.switchBlacklist);
        assertFalse(onOff.isChecked());
        assertTrue(phoneList.numbers().isEmpty());
        assertEquals(Arrays.asList("222", "111"), rows(a));

        onOff.performClick();
        idle();
        assertEquals(s(R.string.blocking_is_on), toast());
        // Switching on writes the numbers back, 222 before 111, the order the screen shows them.
        assertEquals(Arrays.asList("222", "111"), phoneList.numbers());

        // When the phone refuses, neither off nor on is said or remembered.
        defaultPhoneApp(false);
        // Cleared so the count below covers only the refused toggle.
        ShadowToast.reset();
        onOff.performClick();
        idle();
        assertEquals(Arrays.asList("222", "111"), phoneList.numbers());
        // A fresh opening still reads the switch as on, so the refused toggle was not stored.
        assertTrue(open().<Switch>findViewById(R.id.switchBlacklist).isChecked());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void blacklistScreenSwitchSaysNothingWhenThePhoneRefuses() {
        defaultPhoneApp(true);
        phoneList.seed("111");
        // BlacklistActivity has its own switch under the same id, and the same refusal rule is
        // checked there.
        Switch onOff = Robolectric.buildActivity(BlacklistActivity.class).setup().get().findViewById(R.id.switchBlacklist);
        idle();
        defaultPhoneApp(false);
        ShadowToast.reset();
        onOff.performClick();
        idle();
        // A second instance reads the stored state, which stays on after the refused toggle.
        assertTrue(Robolectric.buildActivity(BlacklistActivity.class).setup().get().<Switch>findViewById(R.id.switchBlacklist).isChecked());
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList("111"), phoneList.numbers());
    }
}
