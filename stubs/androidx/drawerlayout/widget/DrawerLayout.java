// A small working replacement of the library class androidx.drawerlayout.widget.DrawerLayout,
// built on the framework class android.widget.FrameLayout. A child whose layout_gravity is
// start/left (or end/right) is a drawer: hidden until opened, shown over the content when open.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DrawerLayout extends FrameLayout {

    // d_2: DrawerListener, told when a drawer moves, opens or closes
    public interface d_2 {
        // a(int): onDrawerStateChanged, 0 = idle
        void a(int newState);

        // b(View, float): onDrawerSlide, 0 = closed .. 1 = open
        void b(View drawerView, float slideOffset);

        // c(View): onDrawerOpened
        void c(View drawerView);

        // d(View): onDrawerClosed
        void d(View drawerView);
    }

    private final List<d_2> listeners = new ArrayList<>();
    private final Set<View> openDrawers = new HashSet<>();
    private d_2 legacyListener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // a(d_2): addDrawerListener
    public void a(d_2 listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    // Replaces the listener set by the previous call; null just removes it.
    public void setDrawerListener(d_2 listener) {
        listeners.remove(legacyListener);
        a(listener);
        legacyListener = listener;
    }

    // C(int): isDrawerOpen, whether the drawer at that gravity is open
    public boolean C(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && openDrawers.contains(drawer);
    }

    // F(int): isDrawerVisible, whether the drawer at that gravity is on the screen
    public boolean F(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    // K(int): openDrawer, opens the drawer at that gravity
    public void K(int gravity) {
        View drawer = requireDrawer(gravity);
        if (openDrawers.add(drawer)) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            for (d_2 l : new ArrayList<>(listeners)) {
                l.b(drawer, 1f);
                l.c(drawer);
                l.a(0);
            }
        }
    }

    // d(int): closeDrawer, closes the drawer at that gravity
    public void d(int gravity) {
        View drawer = requireDrawer(gravity);
        if (openDrawers.remove(drawer)) {
            drawer.setVisibility(GONE);
            for (d_2 l : new ArrayList<>(listeners)) {
                l.b(drawer, 0f);
                l.d(drawer);
                l.a(0);
            }
        }
    }

    // Drawers start closed.
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (edge(child) != 0) {
            child.setVisibility(GONE);
        }
    }

    private View requireDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        return drawer;
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (wanted != 0 && edge(child) == wanted) {
                return child;
            }
        }
        return null;
    }

    // Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for content.
    private int edge(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int h = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return h == Gravity.LEFT || h == Gravity.RIGHT ? h : 0;
    }
}
