/*
 * Loads the privacy policy address held in AdUnitIds.privacyLink into the layout's WebView.
 */
package truecaller.currentlocation.numbertracker.splashexit.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import truecaller.currentlocation.numbertracker.R;
import utils.AdUnitIds;

/**
 * Shows the privacy policy page at AdUnitIds.privacyLink.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_web);

        WebView webView = findViewById(R.id.wv_privacy);
        // With a WebViewClient set, links tapped on the page open inside this WebView and not in a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AdUnitIds.privacyLink);
    }
}
