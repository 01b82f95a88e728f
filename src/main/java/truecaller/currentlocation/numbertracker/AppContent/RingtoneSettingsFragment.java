/*
 * Lets the user change the phone's default ringtone, notification and alarm tones, open a
 * vibration pattern screen and toggle vibrate-when-ringing. Each tone button launches the system
 * ringtone picker with its own request code, and onActivityResult maps that code back to the tone
 * type it writes. The vibrate checkbox is seeded from the system setting in onCreateView; each
 * toggle then stores the checkbox state in a private preferences file and flips the system
 * setting, with the vibrateSetting field tracking the last value written. The host must implement
 * FragmentInteractionListener or attaching fails.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import truecaller.currentlocation.numbertracker.R;

public class RingtoneSettingsFragment extends Fragment {

    View rootView;
    /**
     * Last known value of the system vibrate-when-ringing setting: read once in onCreateView, then
     * updated by each toggle instead of being read from the system again.
     */
    int vibrateSetting;

    ImageView ringtoneSelect, vibrationSelect, notificationSelect, alarmSelect;
    CheckBox vibrateRinging;
    /**
     * Private preferences file named vibrate_when_ringing; the editor is created once in
     * onCreateView and reused by every toggle.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private FragmentInteractionListener listener;

    public static RingtoneSettingsFragment newInstance() {
        return new RingtoneSettingsFragment();
    }

    /**
     * Handles picker results: 1001 is the ringtone, 1002 the notification tone and 1003 the alarm,
     * matching the codes passed to startActivityForResult below. A cancelled picker or any other
     * request code changes nothing.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        final StringBuilder sb = new StringBuilder();
        sb.append("result code ").append(resultCode).append("Activity.RESULT_OK").append(Activity.RESULT_OK).append(" request code ").append(requestCode);
        if (resultCode == Activity.RESULT_OK) {
            // Because the ringtone picker offers a silent entry, the picked URI can be null; it is
            // passed on to the setter unchanged.
            final Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            switch (requestCode){
                case 1001:
                    // Writing a default tone changes a system setting, so this needs the
                    // write-settings permission to succeed.
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, uri);

                    break;
                case 1002:

                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, uri);
                    break;

                case 1003:

                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, uri);
                    break;
            }
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is only stored; the interface declares no methods, so this check mainly
        // enforces that the host implements it.
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_audio_manager, container, false);
        ringtoneSelect = rootView.findViewById(R.id.ringtone_select);
        vibrationSelect = rootView.findViewById(R.id.vibration_select);
        notificationSelect = rootView.findViewById(R.id.notification_select);
        alarmSelect = rootView.findViewById(R.id.alarm_select);
        prefs = getActivity().getSharedPreferences(
                "vibrate_when_ringing", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        vibrateRinging = rootView.findViewById(R.id.virb_ringing);
        // Reads the system flag with 0 as the fallback when it is absent, so a missing setting
        // shows the checkbox unchecked.
        vibrateSetting = Settings.System.getInt(getActivity().getApplicationContext().getContentResolver(), "vibrate_when_ringing", 0);
        new StringBuilder().append("sys vibrate value ").append(vibrateSetting);
        // Only 0 and 1 are mapped; any other value leaves the checkbox as the layout set it, and
        // later toggles then skip the system write because neither branch in the listener matches.
        if (vibrateSetting == 0)
            vibrateRinging.setChecked(false);
        else if (vibrateSetting == 1)
            vibrateRinging.setChecked(true);
        // The listener is attached after the initial setChecked, so seeding the checkbox does not
        // itself write to the preferences or the system.
        vibrateRinging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference stores isChecked, but the system value flips from vibrateSetting
                // rather than from isChecked; for example, with setting 0 the box starts
                // unchecked, and checking it stores true, writes 1 and sets the field to 1. commit
                // writes synchronously on the main thread.
                prefsEditor.putBoolean("vibrate_when_ringing", isChecked);
                prefsEditor.commit();

                // Flip the system setting and remember the new value for the next toggle
                if (vibrateSetting == 0) {
                    Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(), "vibrate_when_ringing", 1);
                    vibrateSetting = 1;
                } else if (vibrateSetting == 1) {
                    Settings.System.putInt(getActivity().getApplicationContext().getContentResolver(), "vibrate_when_ringing", 0);
                    vibrateSetting = 0;
                }
            }
        });

        ringtoneSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The current default is passed as the existing URI so the picker opens with it
                // preselected.
                Uri currentTone = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE);
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone");
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentTone);
                // The ringtone picker shows a silent entry and hides the default entry; the
                // notification and alarm pickers below leave both at the picker's own defaults.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);

                // Code 1001 routes the result to the ringtone branch of onActivityResult.
                startActivityForResult(intent, 1001);
            }
        });

        notificationSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent notifyintent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                notifyintent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                notifyintent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Notification Tone");

                Uri currentTone = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION);

                notifyintent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentTone);

                startActivityForResult(notifyintent, 1002);
            }
        });

        vibrationSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Targets an activity in the system settings package by explicit class name; on a
                // device without it, the start throws and the catch, which takes any exception,
                // shows a toast instead.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.android.settings",
                        "com.android.settings.personalvibration.SelectPatternDialog");
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getContext(),"Not Supported by Device",Toast.LENGTH_SHORT).show();
                }
            }
        });

        alarmSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Alarm Tone");

                Uri currentTone = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM);

                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentTone);

                // Code 1003 routes the result to the alarm branch, as 1002 above does for
                // notifications.
                startActivityForResult(intent, 1003);

            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Marker interface with no methods; onAttach requires the host context to implement it.
     */
    public interface FragmentInteractionListener {
    }
}
