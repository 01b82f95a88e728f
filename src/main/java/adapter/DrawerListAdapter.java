/*
 * Fills a ListView from a fixed DrawerItem array, inflating the given row layout and setting each
 * row's icon and name from the item at that position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import model.DrawerItem;
import truecaller.currentlocation.numbertracker.R;

/**
 * The rows of the home screen's navigation drawer, each with its icon and name.
 */
public class DrawerListAdapter extends ArrayAdapter<DrawerItem> {
    /**
     * Row layout inflated in getView; it must contain iv_drawer_icon and tv_drawer_name, or the
     * casts and setters there fail.
     */
    private final int layout;

    public DrawerListAdapter(Context context, int layout, DrawerItem[] items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the ListView offers one, so only rows that have never been
        // on screen are inflated.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        DrawerItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.iv_drawer_icon)).setImageResource(item.icon);
        ((TextView) row.findViewById(R.id.tv_drawer_name)).setText(item.name);
        return row;
    }
}
