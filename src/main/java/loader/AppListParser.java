/*
 * request sends a Volley GET to serverUrl + "apps" and passes the JSON, or null on error, to one
 * callback. appsOf turns that into AppItems through parseApps and falls back to an empty list.
 * load adds side effects the other loaders skip: before its listener runs, it stores the answer
 * and links in AdUnitIds and the list size in appCount. AppListAdLoader and RemoteAppsFetcher
 * reuse request and appsOf.
 */
package loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import model.AppItem;
import utils.AdUnitIds;

/**
 * Loads the promoted apps from the ad server for the home screen's slider and the exit screen.
 * It keeps the answer under the "exit_json" preference for the exit screen's offline path, its
 * apps in AdUnitIds.exitApps for the slider's app list, and takes the privacy and ac links from
 * it. The listener is the screen that asks; it gets the apps on the main looper, or an empty list
 * when the request fails.
 */
public class AppListParser {
    /**
     * Size of the last list load delivered. It is set even when the request failed, in which case
     * it is 0, and it is kept apart from RemoteAppsFetcher.appCount.
     */
    public static int appCount;

    public interface AppsListener {
        void onAppsLoaded(ArrayList<AppItem> apps);
    }

    public void load(final AppsListener listener) {
        // The listener must be a Context; the cast throws otherwise.
        final Context context = (Context) listener;
        request(context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<AppItem> apps = appsOf(context, response);
                // On a failed request the stored answer, exit apps and links are left untouched,
                // so an earlier good answer stays in use.
                if (response != null) {
                    AdUnitIds.setPrefString(context, "exit_json", response.toString());
                    AdUnitIds.exitApps = apps;
                    // optString keeps the current link when the answer lacks the key.
                    AdUnitIds.privacyLink = response.optString("privacy_link", AdUnitIds.privacyLink);
                    AdUnitIds.acLink = response.optString("ac_link", AdUnitIds.acLink);
                }
                appCount = apps.size();
                listener.onAppsLoaded(apps);
            }
        });
    }

    /**
     * The apps of the answer's "data" array: each with its name, description, icon and link.
     */
    public static ArrayList<AppItem> parseApps(Context context, JSONArray data) throws JSONException {
        // A data array of two objects gives two items in the same order. If any object lacks, say,
        // "link", getString throws and no list is returned, and appsOf turns that into an empty
        // one.
        ArrayList<AppItem> apps = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject app = data.getJSONObject(i);
            apps.add(new AppItem(app.getString("name"), app.getString("description"), app.getString("icon"), app.getString("link")));
        }
        return apps;
    }

    /**
     * Asks the ad server for the promoted-apps list. The answer, or null when the request fails,
     * goes to the callback on the main looper.
     */
    static void request(Context context, final Response.Listener<JSONObject> callback) {
        // The null body makes this a plain GET; Volley delivers both the success and the error
        // callback on the main thread.
        JsonObjectRequest apiRequest = new JsonObjectRequest(Request.Method.GET, AdUnitIds.serverUrl + "apps", null, callback, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("AppListParser", "error: " + error.toString());
                // Sending null on error lets every caller handle success and failure through the
                // same onResponse path.
                callback.onResponse(null);
            }
        });
        // Each call builds a new request queue rather than sharing one.
        Volley.newRequestQueue(context).add(apiRequest);
    }

    /**
     * The apps of an answer; none when there is no answer or it is malformed.
     */
    static ArrayList<AppItem> appsOf(Context context, JSONObject response) {
        try {
            // A null answer from the error path skips parsing and falls through to the empty list.
            if (response != null) {
                // getJSONArray throws when "data" is missing or is not an array, which lands in
                // the catch below.
                return parseApps(context, response.getJSONArray("data"));
            }
        } catch (JSONException e) {
            Log.e("AppListParser", "error: " + e.toString());
        }
        return new ArrayList<>();
    }
}
