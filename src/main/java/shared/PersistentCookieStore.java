/*
 * Wraps the in-memory store of a fresh CookieManager and mirrors it into Preferences as one JSON
 * array. The constructor reloads that array; every add or remove rewrites the whole array, while
 * reads go straight to the wrapped store. Preferences must be initialized before construction.
 */
package shared;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cookie store kept in Preferences, so the API session outlives the process.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String KEY = "cookies";
    /**
     * Holds every cookie while the process runs; the JSON in Preferences is only the saved copy.
     */
    private final CookieStore store = new CookieManager().getCookieStore();

    public PersistentCookieStore() {
        try {
            // A missing key reads as an empty array, so the first run loads nothing. A malformed
            // entry ends loading there, and cookies read before it stay loaded.
            JSONArray saved = new JSONArray(Preferences.getInstance().getString(KEY, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject item = saved.getJSONObject(i);
                // Only name, value, domain and path are saved and restored, so other cookie
                // attributes are not carried across a restart.
                HttpCookie cookie = new HttpCookie(item.getString("name"), item.getString("value"));
                cookie.setDomain(item.optString("domain", null));
                cookie.setPath(item.optString("path", null));
                // Each cookie goes back under the URI it was saved with, so store.get(uri) finds
                // it as before.
                store.add(URI.create(item.getString("uri")), cookie);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole array from every URI the store reports, so each change costs time in
     * proportion to the total number of cookies.
     */
    private void save() {
        JSONArray saved = new JSONArray();
        for (URI uri : store.getURIs()) {
            for (HttpCookie cookie : store.get(uri)) {
                saved.put(new JSONObject(Maps.of("uri", uri.toString(), "name", cookie.getName(),
                        "value", cookie.getValue(), "domain", cookie.getDomain(), "path", cookie.getPath())));
            }
        }
        Preferences.getInstance().putString(KEY, saved.toString());
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        // Saved after the change reaches the wrapped store, so the saved copy always includes it.
        save();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = store.remove(uri, cookie);
        // Saved whether or not anything was removed; the return value still reports the wrapped
        // store's answer.
        save();
        return removed;
    }

    @Override
    public boolean removeAll() {
        boolean removed = store.removeAll();
        save();
        return removed;
    }
}
