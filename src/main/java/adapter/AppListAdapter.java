/*
 * Shows a list of AppItem entries as RecyclerView tiles. onCreateViewHolder inflates ad_item_app,
 * and AppHolder keeps the icon and name views it finds in it. onBindViewHolder fills those views
 * from the item at the given position and sets the tap action, while getItemCount gives the list's
 * size. setApps swaps in a whole new list and redraws every tile.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import model.AppItem;
import truecaller.currentlocation.numbertracker.R;

/**
 * A grid of promoted apps: each tile shows the app's icon (the launcher icon until it loads) and
 * name, and tapping it opens the app's store link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {
    private final Context context;
    /**
     * Not final, so setApps can replace it. It holds the caller's list itself, not a copy, and
     * must not be null because getItemCount calls size() on it.
     */
    private ArrayList<AppItem> apps;

    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setApps(ArrayList<AppItem> apps) {
        this.apps = apps;
        // Every tile is rebound, because the old and new lists are never compared.
        notifyDataSetChanged();
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.ad_item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        // Final so the click listener below keeps this row's item instead of looking the position
        // up again when tapped.
        final AppItem app = apps.get(position);
        holder.name.setText(app.getName());
        // Glide shows ic_launcher until the icon URL has loaded; loading into a recycled holder's
        // ImageView replaces that view's earlier request.
        Glide.with(context).load(app.getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW hands the link to whatever app handles that URI, so the link must
                // parse as a URI.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
