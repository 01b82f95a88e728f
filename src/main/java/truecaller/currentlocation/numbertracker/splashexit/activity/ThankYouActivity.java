/*
 * Shows a thank-you layout, then closes the whole app after a fixed delay.
 */
package truecaller.currentlocation.numbertracker.splashexit.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import truecaller.currentlocation.numbertracker.R;

/**
 * The last screen: thanks the user and closes the app after 2 s.
 */
public class ThankYouActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_thank_you);

        // The Handler uses the main looper here, so the callback runs on the UI thread after 2000
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // finishAffinity closes this screen and every screen below it in the task that
                // shares its affinity.
                finishAffinity();
            }
        }, 2000);
    }
}
