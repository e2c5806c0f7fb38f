/*
 * Readers for org.json objects that answer null or empty values instead of throwing.
 */
package shared;

import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableList;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {}

    public static ImmutableList<String> getStringList(JSONObject json, String key) {
        ImmutableList.Builder<String> list = ImmutableList.builder();
        JSONArray array = json.optJSONArray(key);
        // A missing or non-array key gives an empty list; non-string elements are converted by
        // optString.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list.build();
    }

    /** Dates travel as milliseconds since the epoch. */
    @Nullable
    public static Date getDate(JSONObject json, String key) {
        // An absent key or JSON null answers null; a value that is not a number reads as 0, the
        // epoch.
        return json.isNull(key) ? null : new Date(json.optLong(key));
    }

    @Nullable
    public static URL getUrl(JSONObject json, String key) {
        String value = json.optString(key, "");
        try {
            // Empty, JSON null or malformed values answer null instead of throwing.
            return value.isEmpty() || json.isNull(key) ? null : new URL(value);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static JSONArray toJsonArray(@Nullable List<?> list) {
        JSONArray array = new JSONArray();
        // A null list gives an empty array; the elements are put as they are.
        if (list != null) {
            for (Object item : list) {
                array.put(item);
            }
        }
        return array;
    }
}
