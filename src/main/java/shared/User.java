/*
 * Holds a user as parsed from API JSON, together with the user's own sheets and favourites.
 * fromJson and toJson use the same keys, so the JSON that Session stores in Preferences reads back
 * as an equal user. Favourite changes affect only this object's list.
 */
package shared;

import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.garleria.songbook.common.data.Sheet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user as the API describes it, with the user's own sheets and favourites.
 */
public class User {
    private String userCode;
    private String loginName;
    private String displayName;
    private String about;
    private Gender gender;
    private String location;
    @Nullable
    private URL avatarUrl;
    @Nullable
    private URL thumbnailUrl;
    private long score;
    @Nullable
    private Date joinDate;
    private boolean adFree;
    /**
     * Final, and returned directly by getSheets and getFavorites, so callers share these lists and
     * may change them.
     */
    private final List<Sheet> sheets = new ArrayList<>();
    private final List<Sheet> favorites = new ArrayList<>();

    /**
     * The opt readers return an empty string, zero or false for absent keys, so a sparse object
     * never throws here.
     */
    public static User fromJson(JSONObject json) {
        User user = new User();
        user.userCode = json.optString("userCode");
        user.loginName = json.optString("loginName");
        user.displayName = json.optString("displayName");
        user.about = json.optString("about");
        user.gender = Gender.parse(json.optString("gender"));
        user.location = json.optString("location");
        user.avatarUrl = JsonUtils.getUrl(json, "avatarUrl");
        user.thumbnailUrl = JsonUtils.getUrl(json, "thumbnailUrl");
        user.score = json.optLong("score");
        user.joinDate = JsonUtils.getDate(json, "joinDate");
        user.adFree = json.optBoolean("adFree");
        // An absent array leaves the list empty.
        readSheets(json.optJSONArray("sheets"), user.sheets);
        readSheets(json.optJSONArray("favorites"), user.favorites);
        return user;
    }

    private static void readSheets(@Nullable JSONArray array, List<Sheet> into) {
        // The null check is part of the loop condition, so a missing array ends the loop before
        // the first step.
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(Sheet.fromJson(array.optJSONObject(i)));
        }
    }

    public JSONObject toJson() {
        try {
            JSONArray sheetArray = new JSONArray();
            for (Sheet sheet : sheets) {
                sheetArray.put(sheet.toJson());
            }
            JSONArray favoriteArray = new JSONArray();
            for (Sheet sheet : favorites) {
                favoriteArray.put(sheet.toJson());
            }
            // Keys mirror fromJson; putOpt omits null URLs and a null join date, so they read back
            // as absent.
            return new JSONObject()
                    .put("userCode", userCode)
                    .put("loginName", loginName)
                    .put("displayName", displayName)
                    .put("about", about)
                    .put("gender", gender.toString())
                    .put("location", location)
                    .putOpt("avatarUrl", avatarUrl == null ? null : avatarUrl.toString())
                    .putOpt("thumbnailUrl", thumbnailUrl == null ? null : thumbnailUrl.toString())
                    .put("score", score)
                    .putOpt("joinDate", joinDate == null ? null : joinDate.getTime())
                    .put("adFree", adFree)
                    .put("sheets", sheetArray)
                    .put("favorites", favoriteArray);
        } catch (JSONException e) {
            // Rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public void loadAvatar(ImageView view) {
        // The thumbnail wins when both URLs are set; with neither, the view is left as it was.
        URL url = thumbnailUrl != null ? thumbnailUrl : avatarUrl;
        if (url != null) {
            ImageLoader.getInstance().load(Uri.parse(url.toString())).into(view);
        }
    }

    /**
     * Linear search by id through the own-sheets list.
     */
    public boolean ownsSheet(String sheetCode) {
        return indexOf(sheets, sheetCode) >= 0;
    }

    public boolean isFavorite(String sheetCode) {
        return indexOf(favorites, sheetCode) >= 0;
    }

    public boolean addFavorite(Sheet sheet) {
        // Short-circuit: an id already present returns false without adding, so this path never
        // stores the same id twice.
        return !isFavorite(sheet.getId()) && favorites.add(sheet);
    }

    public boolean removeFavorite(String sheetCode) {
        // Removes only the first matching entry and reports whether it found one.
        int index = indexOf(favorites, sheetCode);
        if (index < 0) {
            return false;
        }
        favorites.remove(index);
        return true;
    }

    private static int indexOf(List<Sheet> list, String sheetCode) {
        for (int i = 0; i < list.size(); i++) {
            // Ids are compared with equals, and the first match wins; -1 means no match.
            if (list.get(i).getId().equals(sheetCode)) {
                return i;
            }
        }
        return -1;
    }

    /** Women's profiles are drawn in the female accent, all others in the male one. */
    public int getAccentColor() {
        return gender == Gender.FEMALE ? Colors.FEMALE_ACCENT : Colors.MALE_ACCENT;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Nullable
    public URL getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(URL avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setThumbnailUrl(URL thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getScore() {
        return score;
    }

    @Nullable
    public Date getJoinDate() {
        return joinDate;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public List<Sheet> getSheets() {
        return sheets;
    }

    public List<Sheet> getFavorites() {
        return favorites;
    }
}
