/*
 * CursorAdapter calls newView to inflate row_blacklist only when no row can be recycled, and calls
 * bindView for every row shown. The cursor must carry PhoneNumber and CallerName columns.
 */
package truecaller.currentlocation.numbertracker.AppContent.callblocker;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import truecaller.currentlocation.numbertracker.R;

/**
 * Rows of the block list: the number, and the caller's name when there is one. The list marks
 * the rows checked in its multi-select mode as activated, which the row background shows.
 */
class BlacklistAdapter extends CursorAdapter {

    BlacklistAdapter(Context context, Cursor cursor) {
        // Flags 0 turn off auto-requery and content observation, so the list only changes when a
        // new cursor is handed in.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_blacklist, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the query lacks the column.
        String name = cursor.getString(cursor.getColumnIndexOrThrow("CallerName"));
        ((TextView) view.findViewById(R.id.blacklistRowNumber)).setText(cursor.getString(cursor.getColumnIndexOrThrow("PhoneNumber")));
        TextView nameView = view.findViewById(R.id.blacklistRowName);
        nameView.setText(name);
        // GONE rather than INVISIBLE, so a row without a name shrinks to the number alone.
        // Visibility is set both ways because recycled rows keep their last state.
        nameView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
    }
}
