// A small working replacement of the library class androidx.appcompat.app.AppCompatActivity,
// built on the framework class android.app.Activity.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    private FragmentManager fragments;

    // The window's action bar behind a wrapper, or null when there is none
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    // The manager of this activity's fragments
    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) {
            fragments = new FragmentManager(this);
        }
        return fragments;
    }

    // Makes the toolbar the window's action bar; the theme must have no window action bar.
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }

    // Hands results of Fragment.startActivityForResult to the fragment that asked.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragments == null || !fragments.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Detaches the fragments when the activity goes away.
    @Override
    protected void onDestroy() {
        if (fragments != null) {
            fragments.detachAll();
        }
        super.onDestroy();
    }
}
