// A small working replacement of the library class androidx.fragment.app.FragmentManager,
// built on the framework classes android.app.Activity and android.view.ViewGroup: it attaches
// fragments, puts their views into container views and routes activity results to them.
package androidx.fragment.app;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentManager {

    private final AppCompatActivity activity;
    private final List<Fragment> added = new ArrayList<>();
    private final Map<Integer, Fragment> pendingResults = new HashMap<>();
    private int nextRequest = 1;

    // Made by AppCompatActivity.getSupportFragmentManager().
    public FragmentManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void replace(int containerId, Fragment fragment) {
        ViewGroup container = activity.findViewById(containerId);
        if (container == null) {
            throw new IllegalArgumentException("No view found for id 0x"
                    + Integer.toHexString(containerId) + " for fragment " + fragment);
        }
        for (Fragment old : new ArrayList<>(added)) {
            if (old.containerId == containerId) {
                detach(old);
            }
        }
        fragment.host = activity;
        fragment.containerId = containerId;
        added.add(fragment);
        fragment.onAttach(activity);
        // Saved state is always null here, whereas the library passes it back when the activity is
        // recreated.
        fragment.onCreate(null);
        // Only onAttach, onCreate and onCreateView run here; the library also calls onViewCreated,
        // onStart and onResume.
        fragment.view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        if (fragment.view != null) {
            container.addView(fragment.view);
        }
    }

    // Used by AppCompatActivity.onDestroy.
    public void detachAll() {
        for (Fragment fragment : new ArrayList<>(added)) {
            detach(fragment);
        }
    }

    private void detach(Fragment fragment) {
        added.remove(fragment);
        if (fragment.view != null && fragment.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
        }
        fragment.view = null;
        // The library calls onDestroyView and onDestroy before onDetach; this stub calls onDetach
        // alone.
        fragment.onDetach();
        fragment.host = null;
    }

    // The request index goes in the upper 16 bits, as in the real library.
    void startForResult(Fragment fragment, Intent intent, int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        int index = nextRequest++;
        pendingResults.put(index, fragment);
        activity.startActivityForResult(intent, (index << 16) + requestCode);
    }

    // Used by AppCompatActivity.onActivityResult; false when the result is not a fragment's.
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = pendingResults.remove(requestCode >>> 16);
        if (fragment == null) {
            return false;
        }
        fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        return true;
    }
}
