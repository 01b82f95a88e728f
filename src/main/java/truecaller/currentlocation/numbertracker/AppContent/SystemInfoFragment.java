/*
 * onCreateView inflates fragment_system_info, then writes each Build value into its TextView
 * through setText, which finds views inside rootView. The values never change on a device, so they
 * are read once per view creation.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import truecaller.currentlocation.numbertracker.R;

/**
 * Shows the device's own facts, read from Build. SystemInfoActivity hosts it.
 */
public class SystemInfoFragment extends Fragment {

    /**
     * Assigned in onCreateView before any setText call; setText would fail on a null root if
     * called earlier.
     */
    View rootView;

    public static SystemInfoFragment newInstance() {
        return new SystemInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_system_info, container, false);
        setText(R.id.tv_manufacturer, Build.MANUFACTURER);
        setText(R.id.tv_brand, Build.BRAND);
        setText(R.id.tv_model, Build.MODEL);
        setText(R.id.tv_device, Build.DEVICE);
        setText(R.id.tv_hardware, Build.HARDWARE);
        setText(R.id.tv_android_version, Build.VERSION.RELEASE);
        // SDK_INT is an int and is turned into text, so 30 shows as "30".
        setText(R.id.tv_api_level, String.valueOf(Build.VERSION.SDK_INT));
        setText(R.id.tv_build_id, Build.ID);
        return rootView;
    }

    private void setText(int id, String text) {
        ((TextView) rootView.findViewById(id)).setText(text);
    }

    /**
     * Declares no methods; nothing here calls a host through it.
     */
    public interface FragmentInteractionListener {
    }
}
