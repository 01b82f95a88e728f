/*
 * Keeps the history as one JSON string under "numbers". getSearchHistory parses it into a new list
 * on each call, and saveSearchHistory overwrites it with the whole list it is given, so callers
 * read, change and write back.
 */
package truecaller.currentlocation.numbertracker.AppContent.searchhistory;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The numbers searched on the number location screen, oldest first, kept as a JSON array in a
 * preference file so that they last across restarts.
 */
public class SearchHistoryStore {

    private static final String PREF_NAME = "search_history";
    private static final String KEY_NUMBERS = "numbers";

    public SearchHistoryStore(Context context) {
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public ArrayList<String> getSearchHistory(Context context) {
        ArrayList<String> numbers = new ArrayList<>();
        try {
            // A missing key reads as an empty array, so a first run gives an empty list.
            JSONArray array = new JSONArray(preferences(context).getString(KEY_NUMBERS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                numbers.add(array.getString(i));
            }
        } catch (JSONException e) {
            // An unreadable value reads as the numbers taken so far.
        }
        return numbers;
    }

    public void saveSearchHistory(Context context, ArrayList<String> numbers) {
        // apply writes in the background, but a read right after already sees the new list.
        preferences(context).edit().putString(KEY_NUMBERS, new JSONArray(numbers).toString()).apply();
    }
}
