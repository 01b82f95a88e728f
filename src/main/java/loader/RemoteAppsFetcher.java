/*
 * Follows the same path as AppListAdLoader through AppListParser.request and appsOf. It also
 * records the list size in its own appCount before calling onTopAdsLoaded, and stores nothing else
 * from the answer.
 */
package loader;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

import java.util.ArrayList;

import model.AppItem;

/**
 * Loads the promoted apps from the ad server for the splash and the home screen's top ad. The
 * listener is the screen that asks; it gets the apps on the main looper, or an empty list when
 * the request fails.
 */
public class RemoteAppsFetcher {
    /**
     * 0 after a failed request, since appsOf then returns an empty list; kept apart from
     * AppListParser.appCount.
     */
    public static int appCount;

    public interface SplashListener {
        void onTopAdsLoaded(ArrayList<AppItem> apps);
    }

    public void load(final SplashListener listener) {
        final Context context = (Context) listener;
        AppListParser.request(context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<AppItem> apps = AppListParser.appsOf(context, response);
                appCount = apps.size();
                listener.onTopAdsLoaded(apps);
            }
        });
    }
}
