// A small working replacement of the library class androidx.appcompat.app.ActionBarDrawerToggle,
// built on the framework classes android.widget.Toolbar and android.app.Activity: it ties the
// toolbar's navigation button to the start drawer of a DrawerLayout. It draws no animated arrow:
// with the drawer indicator enabled the toolbar keeps its icon.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDescription;
    private final int closeDescription;
    private boolean indicatorEnabled = true;
    private Drawable homeAsUpIndicator;
    private View.OnClickListener navigationListener;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescription = openDrawerContentDescRes;
        this.closeDescription = closeDrawerContentDescRes;
        toolbar.setNavigationOnClickListener(v -> {
            if (indicatorEnabled) {
                toggle();
            } else if (navigationListener != null) {
                navigationListener.onClick(v);
            }
        });
    }

    // When off, the toolbar shows the home-as-up icon
    // and its clicks go to the listener given to setToolbarNavigationClickListener
    public void setDrawerIndicatorEnabled(boolean enable) {
        indicatorEnabled = enable;
        if (!enable) {
            toolbar.setNavigationIcon(homeAsUpIndicator != null ? homeAsUpIndicator : themeUpIndicator());
        }
    }

    public void setHomeAsUpIndicator(Drawable indicator) {
        homeAsUpIndicator = indicator;
        if (!indicatorEnabled) {
            toolbar.setNavigationIcon(indicator != null ? indicator : themeUpIndicator());
        }
    }

    // Brings the navigation button in line with the drawer's open state
    public void syncState() {
        if (indicatorEnabled) {
            toolbar.setNavigationContentDescription(
                    drawerLayout.isDrawerOpen(Gravity.START) ? closeDescription : openDescription);
        }
    }

    public void setToolbarNavigationClickListener(View.OnClickListener listener) {
        navigationListener = listener;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home && indicatorEnabled) {
            toggle();
            return true;
        }
        return false;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Empty here; the library toggle moves its arrow icon with the slide offset, so nothing is
     * drawn between closed and open.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (indicatorEnabled) {
            toolbar.setNavigationContentDescription(closeDescription);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (indicatorEnabled) {
            toolbar.setNavigationContentDescription(openDescription);
        }
    }

    private void toggle() {
        if (drawerLayout.isDrawerVisible(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    private Drawable themeUpIndicator() {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        Drawable up = a.getDrawable(0);
        a.recycle();
        return up;
    }
}
