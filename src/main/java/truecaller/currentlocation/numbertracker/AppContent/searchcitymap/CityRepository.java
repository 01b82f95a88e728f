/*
 * Reads JSON assets and turns them into City and IsdCode lists, plus name lists and
 * case-insensitive name lookups over them. loadCities and loadIsdCodes get the file text from
 * readAssetFile and readAssetContent, which lower-case the asset name and return null on an I/O
 * error, and then parse it. Caught errors are printed, and whatever was built so far is returned.
 * findIsdCodeByName re-reads and re-parses the ISD file on every call.
 */
package truecaller.currentlocation.numbertracker.AppContent.searchcitymap;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityRepository {


    /**
     * Expects {"citylist":[{"cityName":...,"code":...}, ...]}. If the third entry lacks "code",
     * the first two cities are returned. Any exception, including from an unreadable file, lands
     * in the catch, so the result is never null.
     */
    public static List<City> loadCities(Context context, String fileName) {
        List<City> cities = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(readAssetFile(context, fileName));
            JSONArray citiesArray = jsonObject.getJSONArray("citylist");
            for (int i = 0; i < citiesArray.length(); i++) {
                JSONObject cityObject = citiesArray.getJSONObject(i);
                City city = new City(cityObject.getString("cityName"), cityObject.getString("code"));
                cities.add(city);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cities;

    }

    /**
     * Returns the first case-insensitive exact match, or null. name must not be null.
     */
    public static City findCityByName(List<City> list, String name) {
        for (City city : list) {

            // Both sides are lower-cased with Locale.ROOT, so the match does not depend on the
            // device locale.
            if (city.getCityName().toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT))) {
                return city;
            }
        }
        return null;
    }

    /**
     * Names come out in the same order as the list, so index i in both lists refers to the same
     * city.
     */
    public static List<String> getCityNames(Context context, List<City> list) {
        List<String> cityNames = new ArrayList<>();
        for (City city : list) {
            cityNames.add(city.getCityName());
        }
        return cityNames;
    }

    public static List<String> getIsdCodeNames(Context context, List<IsdCode> isdCodes) {
        List<String> names = new ArrayList<>();
        for (IsdCode isdCode : isdCodes) {
            names.add(isdCode.getName());
        }
        return names;
    }

    /**
     * Expects a top-level "names" array whose objects each carry name, dial_code and code. Only
     * JSON errors are caught here.
     */
    public static List<IsdCode> loadIsdCodes(Context context) {
        ArrayList<IsdCode> isdCodesList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(readAssetContent(context, "isdcodes.json")).getJSONArray("names");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject isdCodeObject = jsonArray.getJSONObject(i);
                isdCodesList.add(new IsdCode(isdCodeObject.getString("name"), isdCodeObject.getString("dial_code"), isdCodeObject.getString("code")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isdCodesList;
    }

    /**
     * Decodes the asset as UTF-8 text. The name is lower-cased with Locale.ROOT, so "India.json"
     * opens "india.json". Returns null when the asset cannot be opened or read.
     */
    public static String readAssetFile(Context context, String fileName) {
        try {
            InputStream open = context.getAssets().open(fileName.toLowerCase(Locale.ROOT));
            int available = open.available();
            byte[] buffer = new byte[available];
            open.read(buffer);
            open.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Behaves like readAssetFile, except that the name is lower-cased with the device's default
     * locale.
     */
    public static String readAssetContent(Context context, String fileName) {
        try {
            InputStream open = context.getAssets().open(fileName.toLowerCase());
            int available = open.available();
            byte[] buffer = new byte[available];
            open.read(buffer);
            open.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each call reloads isdcodes.json and returns the first case-insensitive name match, or null
     * if there is none.
     */
    public static IsdCode findIsdCodeByName(Context context, String name) {
        for (IsdCode isdCode : loadIsdCodes(context)) {
            if (isdCode.getName().toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT))) {
                return isdCode;
            }
        }
        return null;
    }

}
