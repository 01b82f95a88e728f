// A small working replacement of the library class androidx.fragment.app.Fragment, built on
// the framework classes android.app.Activity and android.view.View: a piece of an activity's
// screen that FragmentManager attaches into a container view.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class Fragment {

    AppCompatActivity host;
    View view;
    int containerId;

    // The activity this fragment is attached to, or null
    public final AppCompatActivity getActivity() {
        return host;
    }

    // The context this fragment is attached to, or null
    public Context getContext() {
        return host;
    }

    /**
     * The library Fragment throws SuperNotCalledException when an override skips super.onAttach;
     * this stub makes no such check.
     */
    public void onAttach(Context context) {
    }

    // Called once the fragment is attached
    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    // Called when the fragment leaves its activity
    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void startActivity(Intent intent) {
        requireHost().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireHost().getSupportFragmentManager().startForResult(this, intent, requestCode);
    }

    private AppCompatActivity requireHost() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return host;
    }
}
