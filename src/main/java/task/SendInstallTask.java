/*
 * Runs one GET on an AsyncTask background thread and yields true only for an HTTP 200 reply. Any
 * IOException, including a timeout, yields false.
 */
package task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import utils.AdUnitIds;

/**
 * Reports an install: sends the app's name (and package) to the ad server's install count.
 * Answers whether the server took it.
 */
public class SendInstallTask extends AsyncTask<String, Void, Boolean> {
    private final Context context;

    public SendInstallTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... names) {
        try {
            // Only the first argument is used. It is URL-encoded so that spaces or '&' stay inside
            // the app parameter; for example, "My App" is sent as My+App. The package name is
            // appended without encoding.
            URL url = new URL(AdUnitIds.serverUrl + "install?app=" + URLEncoder.encode(names[0], "UTF-8")
                    + "&package=" + context.getPackageName());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The 15-second limits on connecting and reading keep the background thread from
            // waiting forever on a silent server.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                // The finally block releases the connection whether getResponseCode returns or
                // throws.
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("SendInstallTask", "Error : " + e);
            return false;
        }
    }
}
