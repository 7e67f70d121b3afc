/*
 * Stores strings under keys in one private SharedPreferences file, with writes committed
 * synchronously and reads returning null for a key that was never saved.
 */
package cn.lanriza.foundation.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value storage in the app's SharedPreferences. A missing key gives null.
 */
public class DataStore {
    private static final String PREFERENCES_NAME = "union_data_store";

    private SharedPreferences preferences;

    public DataStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        // commit() writes before returning, so a get() straight after sees the value; its boolean
        // result is not checked, so a failed write goes unnoticed.
        preferences.edit().putString(key, value).commit();
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }
}
