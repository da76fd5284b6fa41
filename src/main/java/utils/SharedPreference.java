/*
 * Saves a string map as one JSON string in its own preferences file and reads it back into a new
 * HashMap.
 */
package utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

// The settings map (SettingActivity's keys), kept as one JSON string
public class SharedPreference {
    private static final String PREFS = "SettingsMap", MAP = "map";

    public static void saveMap(HashMap<String, String> map, Context context) {
        // Each save replaces the whole stored map; commit writes before returning.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(MAP, new JSONObject(map).toString()).commit();
    }

    public static HashMap<String, String> loadMap(Context context) {
        HashMap<String, String> map = new HashMap<>();
        try {
            // The "{}" default makes a first load return an empty map.
            JSONObject json = new JSONObject(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(MAP, "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns non-string JSON values into their text form.
                map.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            // Bad JSON is logged, and the map returns whatever keys were read before the failure,
            // usually none.
            e.printStackTrace();
        }
        return map;
    }
}
