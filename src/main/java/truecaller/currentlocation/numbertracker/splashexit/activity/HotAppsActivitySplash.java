/*
 * Shows AdUnitIds.appList as a three-column grid through AppListAdapter, taken from the shared
 * list at creation, so it shows only what the loaders have put there by then.
 */
package truecaller.currentlocation.numbertracker.splashexit.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.AppListAdapter;
import truecaller.currentlocation.numbertracker.R;
import utils.AdUnitIds;

/**
 * The home screen's top ad: a grid of the promoted apps in AdUnitIds.appList.
 */
public class HotAppsActivitySplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_hot_apps);

        RecyclerView appListView = findViewById(R.id.rv_hot_apps);
        appListView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // If appList is still empty, as after a failed load, the grid shows nothing.
        appListView.setAdapter(new AppListAdapter(this, AdUnitIds.appList));
    }
}
