/*
 * Passes the shared promoted-apps request in AppListParser to an AppListListener: request fetches
 * the answer, appsOf turns it into apps, and the listener gets the list. Unlike
 * AppListParser.load, it keeps nothing from the answer and sets no count.
 */
package loader;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

import java.util.ArrayList;

import model.AppItem;

/**
 * Loads the promoted apps from the ad server for the home screen's app dialog and drawer. The
 * listener is the screen that asks; it gets the apps on the main looper, or an empty list when
 * the request fails.
 */
public class AppListAdLoader {

    public interface AppListListener {
        void onAppListLoaded(ArrayList<AppItem> apps);
    }

    public void load(final AppListListener listener) {
        // The cast means the listener must itself be a Context, such as an Activity; anything else
        // throws ClassCastException here.
        final Context context = (Context) listener;
        AppListParser.request(context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onAppListLoaded(AppListParser.appsOf(context, response));
            }
        });
    }
}
