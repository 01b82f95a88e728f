/*
 * Each provider keeps one in-memory SQLite table with columns for both kinds of row:
 * original_number for blocked numbers, data1 and display_name for contacts. query, insert and
 * delete call the subclass's check first, and a SecurityException thrown there reaches the caller;
 * update and getType skip it. seed, add and numbers work on the table directly, so tests can set
 * up and inspect state whatever the caller rules say. onCreate must run before any of them, since
 * it creates the table.
 */
package truecaller.currentlocation.numbertracker.AppContent.callblocker;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telecom.TelecomManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-ins for two host providers that Robolectric lacks, over in-memory tables.
 * BlockedNumbers, the phone's block list, serves only the default phone app and replaces the row
 * of a number inserted again. Contacts holds phone rows (_id, data1, display_name), read by _id
 * or through phone_lookup/NUMBER, and needs READ_CONTACTS.
 */
abstract class HostProviders extends ContentProvider {
    /**
     * Null until onCreate runs.
     */
    SQLiteDatabase db;

    abstract void check();

    @Override
    public boolean onCreate() {
        // A null path gives a database that lives only in memory, so each registered provider
        // starts empty.
        db = SQLiteDatabase.create(null);
        // The unique original_number is what lets CONFLICT_REPLACE in insert drop an earlier row
        // with the same number. Contacts rows leave it null, and SQLite lets a unique column hold
        // many nulls, so they never clash.
        db.execSQL("create table t (_id integer primary key autoincrement, original_number text unique, data1 text, display_name text)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        check();
        if (uri.getPath().startsWith("/phone_lookup/")) {
            // The caller's selection and arguments are discarded for an exact match on data1. A
            // path ending in "/phone_lookup/111" selects data1 = "111".
            selection = "data1=?";
            args = new String[]{uri.getLastPathSegment()};
        }
        return db.query("t", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check();
        // The new row's _id is appended to the given URI; a replaced number comes back under a
        // fresh id.
        return ContentUris.withAppendedId(uri, db.insertWithOnConflict("t", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        check();
        // The caller's selection is ignored; only the last path segment is matched against _id, so
        // a URI ending in 5 deletes row 5 and one with no matching segment deletes nothing.
        return db.delete("t", "_id=?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    public static class BlockedNumbers extends HostProviders {
        @Override
        void check() {
            // A null default dialer never equals the package name, so it is refused as well.
            String pkg = getContext().getSystemService(TelecomManager.class).getDefaultDialerPackage();
            if (!getContext().getPackageName().equals(pkg)) {
                throw new SecurityException("Caller must be system, default dialer or default SMS app");
            }
        }

        void seed(String... numbers) {
            for (String n : numbers) {
                // Raw SQL skips the replace rule, so seeding a number twice fails on the unique
                // column.
                db.execSQL("insert into t (original_number) values (?)", new Object[]{n});
            }
        }

        /** The numbers in row order, read past the caller check. */
        List<String> numbers() {
            List<String> list = new ArrayList<>();
            // Ascending _id is insertion order, with a replaced number moved to the end.
            Cursor c = db.query("t", new String[]{"original_number"}, null, null, null, null, "_id");
            while (c.moveToNext()) list.add(c.getString(0));
            c.close();
            return list;
        }
    }

    public static class Contacts extends HostProviders {
        @Override
        void check() {
            // Permissions granted or denied through the shadow application show up here.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: requires android.permission.READ_CONTACTS");
            }
        }

        void add(long id, String number, String name) {
            // The _id is set by the caller so tests can build Phone URIs with a known id.
            db.execSQL("insert into t (_id, data1, display_name) values (?, ?, ?)", new Object[]{id, number, name});
        }
    }
}
