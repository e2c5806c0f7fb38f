/*
 * Keeps one process-wide SharedPreferences file and reads and writes strings in it. initialize
 * must run with a Context before any get or put, because every call goes through the field it
 * sets.
 */
package shared;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * The app's settings and persisted state. "apiBaseUrl" points the API client at its server.
 */
public class Preferences {
    public static final String API_BASE_URL = "apiBaseUrl";
    public static final String DEFAULT_API_BASE_URL = "https://songbook.example/api/";
    private static final Preferences instance = new Preferences();

    private SharedPreferences preferences;

    public static Preferences getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        preferences = context.getSharedPreferences("songbook", Context.MODE_PRIVATE);
    }

    public String getApiBaseUrl() {
        // Falls back to the built-in address when nothing is stored under the key.
        return getString(API_BASE_URL, DEFAULT_API_BASE_URL);
    }

    public String getString(String key, @Nullable String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, @Nullable String value) {
        // apply makes the value visible to reads at once and writes the file in the background; a
        // null value removes the key, which Session relies on when signing out.
        preferences.edit().putString(key, value).apply();
    }
}
