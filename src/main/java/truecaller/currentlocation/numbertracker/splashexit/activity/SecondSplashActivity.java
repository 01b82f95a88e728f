/*
 * A single-button step in the splash chain that hands over to ThirdSplashActivity.
 */
package truecaller.currentlocation.numbertracker.splashexit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import truecaller.currentlocation.numbertracker.R;

/**
 * Second splash screen, which the first opens after 10 s: its button opens ThirdSplashActivity.
 */
public class SecondSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_second_splash);

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecondSplashActivity.this, ThirdSplashActivity.class));
                // Finishing takes this screen off the back stack, so Back on the third splash
                // screen does not lead here but to ExitActivity.
                finish();
            }
        });
    }
}
