/*
 * Both operations share send, differ only in HTTP method, and parse the answer as a Sheet.
 */
package shared;

import android.net.Uri;

import me.garleria.songbook.common.data.Sheet;

import org.json.JSONObject;

/** Adds and removes the signed-in user's favourite sheets on the API; each answers the sheet. */
public class Favorites {
    private static final Favorites instance = new Favorites();

    public static Favorites getInstance() {
        return instance;
    }

    public void add(String sheetCode, Callback<Sheet> callback) {
        send("POST", sheetCode, callback);
    }

    public void remove(String sheetCode, Callback<Sheet> callback) {
        send("DELETE", sheetCode, callback);
    }

    private void send(String method, String sheetCode, Callback<Sheet> callback) {
        // The code is URL-escaped into one path segment, and an empty JSON object is sent even
        // with DELETE. An answer that is not a JSON object becomes an error through ApiClient.
        ApiClient.getInstance().call(method, "favorites/" + Uri.encode(sheetCode), ApiClient.body(Maps.of()),
                body -> Sheet.fromJson(new JSONObject(body)), callback);
    }
}
