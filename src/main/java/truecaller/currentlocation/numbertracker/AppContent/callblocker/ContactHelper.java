/*
 * getContactName asks the contacts provider's phone lookup for the number and takes the first
 * match's display name, while dpToPx scales by screen density. Neither keeps state between calls.
 */
package truecaller.currentlocation.numbertracker.AppContent.callblocker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Contact name lookup for a phone number, and dp to pixel conversion.
 */
class ContactHelper {

    /**
     * The display name of the contact that holds this number, or null when none does or when
     * contacts may not be read.
     */
    public String getContactName(Context context, String number) {
        if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // The number is encoded as a path segment so characters such as '+' or '#' reach the
        // lookup intact.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // When several contacts hold the number, the first row wins.
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            // A null cursor is never closed and leaves the name null.
            cursor.close();
        }
        return name;
    }

    public int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 8 dp at density 2.75 is 22 px, and 3 dp is 8.25, which
        // becomes 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
