/*
 * Keeps the local block list in an SQLite table, BlackList, with an id, a unique phone number and
 * a caller name, and mirrors it into the Android system blocked-numbers provider. Callers must
 * call open before any query or write and close afterwards. Each store makes its own helper, so
 * the activity and the background tasks hold separate connections. addNumber and unblockNumber
 * change the system list first and touch the local table only when the provider returned a row
 * URI. pushToSystem and pullFromSystem reconcile the two lists in opposite directions, each
 * building a comma-separated list of escaped numbers for a NOT IN selection.
 */
package truecaller.currentlocation.numbertracker.AppContent.callblocker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BlockedNumberContract;

class BlacklistStore {
    private final Context context;
    /**
     * Both the database and the helper are null until open runs.
     */
    private SQLiteDatabase database;
    private BlacklistDbHelper dbHelper;

    BlacklistStore(Context context) {
        this.context = context;
    }

    /**
     * numbersSelector must already be escaped and comma-joined, and pushToSystem passes it only
     * when it is non-empty. The selector "'111','222'" gives PhoneNumber NOT IN ('111','222').
     */
    private Cursor queryNotInList(StringBuilder numbersSelector) {
        String[] projection = new String[]{"PhoneNumber"};
        StringBuilder selection = (new StringBuilder()).append("PhoneNumber NOT IN (").append(numbersSelector).append(")");
        return this.database.query("BlackList", projection, selection.toString(), null, null, null, null);
    }

    /**
     * Copies every local number into the system list. Any failure is swallowed, and the cursor is
     * closed in every case.
     */
    private void copyToSystemBlockList() {
        Cursor cursor = null;
        try {
            cursor = this.queryAll();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("original_number", cursor.getString(cursor.getColumnIndexOrThrow("PhoneNumber")));
                    this.context.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }

    }

    /**
     * Newest rows come first because of _id DESC, and the activity's list positions index into
     * this order.
     */
    public Cursor queryAll() {
        String[] projection = new String[]{"_id", "PhoneNumber", "CallerName"};
        return this.database.query("BlackList", projection, null, null, null, null, "_id DESC");
    }

    /**
     * Requires open to have run, since it closes the helper made there and the database that came
     * from it.
     */
    public void close() {
        this.dbHelper.close();
    }

    /**
     * The system row is found by inserting the number and deleting the URI returned. The local row
     * is removed only if that URI came back, and the result is true only when a local row was
     * deleted. A system list that refuses the app (not the default phone app) gives no URI.
     */
    public boolean unblockNumber(long rowIndex, String numberToFilter) {
        ContentValues values = new ContentValues();

        values.put("original_number", numberToFilter);
        Uri uri;
        try {
            uri = this.context.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
        } catch (SecurityException e) {
            uri = null;
        }
        if (uri == null) {
            return false;
        } else {
            this.context.getContentResolver().delete(uri, null, null);
            // The local row is removed by its id, not by its number.
            return this.database.delete("BlackList", "_id=" + rowIndex, null) > 0;
        }
    }

    /**
     * Returns 0 when the provider gives no URI. Otherwise it returns the SQLite insert result: the
     * new row id, or -1 when the insert fails, for example on a duplicate number. Unlike
     * unblockNumber, it catches no SecurityException, so a refusal reaches the caller.
     */
    public long addNumber(String phoneNumber, String callerName) {
        ContentValues values = new ContentValues();
        values.put("original_number", phoneNumber);
        Uri uri = this.context.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
        if (uri == null) {
            return 0L;
        } else {
            ContentValues values2 = new ContentValues();
            values2.put("PhoneNumber", phoneNumber);
            values2.put("CallerName", callerName);
            return this.database.insert("BlackList", null, values2);
        }
    }

    public void open() {
        this.dbHelper = new BlacklistDbHelper(this.context);
        // On first use, getWritableDatabase creates the table through the helper's onCreate.
        this.database = this.dbHelper.getWritableDatabase();
    }

    /**
     * Pushes local numbers into the system list. Errors are swallowed, so a failure leaves both
     * lists as they were at that point.
     */
    public void pushToSystem() {
        StringBuilder systemNumbersSelector = new StringBuilder();
        Cursor blacklistCursor = null;

        try {
            ContentResolver contentResolver = this.context.getContentResolver();
            String[] projection = new String[]{"original_number"};
            blacklistCursor = contentResolver.query(BlockedNumberContract.BlockedNumbers.CONTENT_URI, projection, null, null, null);
            if (blacklistCursor != null && blacklistCursor.getCount() > 0) {
                int i;
                // Each number is quoted by sqlEscapeString, with inner quotes doubled, and a comma
                // is placed after every item except the last. Two rows give "'111','222'".
                for (i = 0; i < blacklistCursor.getCount(); ++i) {
                    blacklistCursor.moveToNext();
                    String number = blacklistCursor.getString(blacklistCursor.getColumnIndexOrThrow("original_number"));

                    systemNumbersSelector.append(DatabaseUtils.sqlEscapeString(String.valueOf(number)));
                    if (i != blacklistCursor.getCount() - 1) {
                        systemNumbersSelector.append(",");
                    }
                }

                blacklistCursor.close();
            }

            // A non-empty selector means the system list already has numbers, so only the local
            // rows missing from it are inserted.
            if (systemNumbersSelector.length() > 0) {
                // Push local entries that are missing from the system block list
                blacklistCursor = this.queryNotInList(systemNumbersSelector);
                if (blacklistCursor != null && blacklistCursor.getCount() > 0) {
                    while (blacklistCursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        values.put("original_number", blacklistCursor.getString(blacklistCursor.getColumnIndexOrThrow("PhoneNumber")));
                        this.context.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
                    }

                    blacklistCursor.close();
                }

                return;
            }

            // Reached when the system list is empty or gave no cursor, and then every local number
            // is copied.
            this.copyToSystemBlockList();
        } catch (Exception ignored) {
        } finally {
            // Closes the cursor that an empty list or an error left open.
            if (blacklistCursor != null) blacklistCursor.close();
        }

    }

    /**
     * Imports system-blocked numbers into the local list. Errors are swallowed, so a failure
     * leaves the lists as they were at that point.
     */
    public void pullFromSystem() {
        StringBuilder blacklistNumbersSelector = new StringBuilder();
        Cursor blacklistCursor = null;
        Cursor systemListCursor = null;

        try {
            blacklistCursor = this.queryAll();
            int index;
            if (blacklistCursor.getCount() > 0) {
                for (index = 0; index < blacklistCursor.getCount(); ++index) {
                    blacklistCursor.moveToNext();
                    String number = blacklistCursor.getString(blacklistCursor.getColumnIndexOrThrow("PhoneNumber"));
                    blacklistNumbersSelector.append(DatabaseUtils.sqlEscapeString(String.valueOf(number)));
                    if (index != blacklistCursor.getCount() - 1) {
                        blacklistNumbersSelector.append(",");
                    }
                }

                blacklistCursor.close();
            }

            // Add system-blocked numbers that are missing from the local list
            if (blacklistNumbersSelector.length() > 0) {
                ContentResolver contentResolver = this.context.getContentResolver();

                String[] projection = new String[]{"original_number"};
                StringBuilder selection = new StringBuilder();

                selection.append("original_number NOT IN (").append(blacklistNumbersSelector).append(")");
                systemListCursor = contentResolver.query(BlockedNumberContract.BlockedNumbers.CONTENT_URI, projection, selection.toString(), null, null);
                if (systemListCursor != null && systemListCursor.getCount() > 0) {
                    while (systemListCursor.moveToNext()) {
                        String number = systemListCursor.getString(systemListCursor.getColumnIndexOrThrow("original_number"));
                        // addNumber inserts the number into the system list again and then stores
                        // it locally, with the name looked up through
                        // ContactHelper.getContactName.
                        this.addNumber(number, (new ContactHelper()).getContactName(this.context, number));
                    }

                    systemListCursor.close();
                }
            } else {
                ContentResolver contentResolver = this.context.getContentResolver();
                String[] blockedNumberProjection = new String[]{"original_number"};
                systemListCursor = contentResolver.query(BlockedNumberContract.BlockedNumbers.CONTENT_URI, blockedNumberProjection, null, null, null);
                if (systemListCursor != null && systemListCursor.getCount() > 0) {
                    while (systemListCursor.moveToNext()) {
                        String number = systemListCursor.getString(systemListCursor.getColumnIndexOrThrow("original_number"));
                        this.addNumber(number, (new ContactHelper()).getContactName(this.context, number));
                    }

                    systemListCursor.close();
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Closes the cursors that an empty list or an error left open.
            if (blacklistCursor != null) blacklistCursor.close();
            if (systemListCursor != null) systemListCursor.close();
        }

    }

    /**
     * Database "SuperCallBlocker" at schema version 1.
     */
    private static class BlacklistDbHelper extends SQLiteOpenHelper {
        BlacklistDbHelper(Context context) {
            super(context, "SuperCallBlocker", null, 1);
        }

        public void onCreate(SQLiteDatabase database) {
            // The UNIQUE constraint on PhoneNumber makes a second insert of the same number fail
            // with -1.
            database.execSQL("create table BlackList (_id integer primary key autoincrement, PhoneNumber text UNIQUE not null, CallerName text);");
        }

        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Any version change drops the table, which discards every local entry, and then
            // recreates it empty.
            database.execSQL("DROP TABLE IF EXISTS BlackList");
            this.onCreate(database);
        }
    }
}
