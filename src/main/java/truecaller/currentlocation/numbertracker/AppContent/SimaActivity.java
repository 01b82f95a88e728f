/*
 * onCreate reads the permission-free facts from TelephonyManager once and writes each into its
 * TextView. The SIM state and phone type codes become labels through simStateName and
 * phoneTypeName. The voice mail number comes last: it shows at once when READ_PHONE_STATE is held,
 * otherwise after onRequestPermissionsResult reports a grant. On a refusal its view keeps the
 * layout's text.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import truecaller.currentlocation.numbertracker.R;

/**
 * Shows the SIM card's facts as TelephonyManager reports them. All but the voice mail number need
 * no permission; that one is shown once READ_PHONE_STATE is granted, and asked for otherwise.
 */
public class SimaActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult; it only has to be unique within this
     * activity.
     */
    private static final int PHONE_STATE_REQUEST = 1;

    ImageView backButton;
    /**
     * Kept as a field so showVoiceMailNumber can reuse it after the permission result arrives.
     */
    TelephonyManager telephonyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sima);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        setText(R.id.tv_sim_operator_name, telephonyManager.getSimOperatorName());
        setText(R.id.tv_sim_operator, telephonyManager.getSimOperator());
        // ISO country codes come in lower case, so "in" shows as "IN". Locale.ROOT stops the
        // upper-casing from depending on the user's locale, as it would for the letter i under
        // Turkish rules.
        setText(R.id.tv_sim_country, telephonyManager.getSimCountryIso().toUpperCase(Locale.ROOT));
        setText(R.id.tv_sim_state, simStateName(telephonyManager.getSimState()));
        setText(R.id.tv_network_operator, telephonyManager.getNetworkOperatorName());
        setText(R.id.tv_phone_type, phoneTypeName(telephonyManager.getPhoneType()));
        // Read once in onCreate, so the label is not refreshed if roaming changes while the screen
        // is open.
        setText(R.id.tv_roaming, telephonyManager.isNetworkRoaming() ? "Yes" : "No");

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            showVoiceMailNumber();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE_STATE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check covers a request the system cancels, which arrives with empty results.
        if (requestCode == PHONE_STATE_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showVoiceMailNumber();
        }
    }

    private void showVoiceMailNumber() {
        // A null number from the manager shows as empty text.
        setText(R.id.tv_voicemail, telephonyManager.getVoiceMailNumber());
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * Any state not listed here, including SIM_STATE_UNKNOWN, reads "Unknown".
     */
    static String simStateName(int simState) {
        switch (simState) {
            case TelephonyManager.SIM_STATE_READY:
                return "Ready";
            case TelephonyManager.SIM_STATE_ABSENT:
                return "No SIM card";
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return "PIN required";
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return "PUK required";
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return "Network locked";
            default:
                return "Unknown";
        }
    }

    /**
     * PHONE_TYPE_NONE and any unlisted code both read "None".
     */
    static String phoneTypeName(int phoneType) {
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_GSM:
                return "GSM";
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.PHONE_TYPE_SIP:
                return "SIP";
            default:
                return "None";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Placed after super.onBackPressed so the exit animation applies to this screen's finish.
        overridePendingTransition(R.anim.exit1, R.anim.exit2);
    }
}
