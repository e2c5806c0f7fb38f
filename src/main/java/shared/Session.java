/*
 * Keeps the signed-in user, the saved account, the list preference, the ad chances and the last
 * e-mail as strings in Preferences, plus a Sugar table of SheetDbRecord rows that mirrors the
 * current user's own and favourite sheets. initialize must follow Preferences.initialize, since it
 * reads the stored user. setCurrentUser and saveUser call refresh, which rewrites the table;
 * getSheets rebuilds Sheet objects from it, and recordSheetView stamps a row's last-opened time.
 */
package shared;

import android.content.Context;

import androidx.annotation.Nullable;

import com.orm.SugarContext;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.garleria.songbook.common.data.Sheet;
import me.garleria.songbook.common.data.SheetDbRecord;
import me.garleria.songbook.common.data.UserPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user, the saved account, the user's preference, the ad chances and the remembered
 * e-mail, persisted in Preferences; and the local store of the current user's own and favourite
 * sheets (SheetDbRecord), whose timestamps record when each was last opened.
 */
public class Session {
    private static final Session instance = new Session();

    /**
     * In-memory copy; setCurrentUser keeps it, the Preferences entry and the sheet table in step.
     */
    @Nullable
    private User currentUser;

    public static Session getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        // Sugar has to be set up before refresh, getSheets or recordSheetView touch SugarRecord.
        SugarContext.init(context);
        currentUser = readUser("currentUser");
    }

    @Nullable
    public User getCurrentUser() {
        return currentUser;
    }

    /** Null signs out. The sheet store follows the new user. */
    public void setCurrentUser(@Nullable User user) {
        // Memory first, then Preferences, then the table; a null user removes the stored entry,
        // and refresh then empties the table.
        currentUser = user;
        writeUser("currentUser", user);
        refresh();
    }

    /** Signs the user in and remembers it as the account to log in with next time. */
    public void saveUser(User user) {
        // Both keys get the same JSON; a later sign-out clears only currentUser, so savedAccount
        // is still there for the next start.
        writeUser("savedAccount", user);
        setCurrentUser(user);
    }

    @Nullable
    public User getSavedAccount() {
        // Parsed again on every call, so each call returns a new User and changes to it are never
        // written back.
        return readUser("savedAccount");
    }

    public UserPreference getUserPreference() {
        UserPreference preference = new UserPreference();
        try {
            // A missing entry reads as an empty object, so every field below falls back to its
            // default: ALL, TITLE and no sheet type.
            JSONObject json = new JSONObject(Preferences.getInstance().getString("userPreference", "{}"));
            preference.setFilterBy(UserPreference.FilterBy.valueOf(json.optString("filterBy", "ALL")));
            preference.setSortBy(UserPreference.SortBy.valueOf(json.optString("sortBy", "TITLE")));
            // isNull is true both for a missing key and for an explicit null, and either one means
            // all instruments.
            preference.setSheetType(json.isNull("sheetType") ? null : Sheet.Type.parse(json.getString("sheetType")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return preference;
    }

    public void setUserPreference(UserPreference preference) {
        // Enums are stored by name, matching the valueOf calls in getUserPreference.
        Preferences.getInstance().putString("userPreference", ApiClient.body(Maps.of(
                "filterBy", preference.getFilterBy().name(),
                "sortBy", preference.getSortBy().name(),
                "sheetType", preference.getSheetType() == null ? null : preference.getSheetType().toString())));
    }

    public int getAdChancePercent() {
        // Stored as decimal strings; zero when never set.
        return Integer.parseInt(Preferences.getInstance().getString("adChancePercent", "0"));
    }

    public int getUnifiedBannerChancePercent() {
        return Integer.parseInt(Preferences.getInstance().getString("unifiedBannerChancePercent", "0"));
    }

    public void setAdChances(int adChancePercent, int unifiedBannerChancePercent) {
        Preferences.getInstance().putString("adChancePercent", String.valueOf(adChancePercent));
        Preferences.getInstance().putString("unifiedBannerChancePercent", String.valueOf(unifiedBannerChancePercent));
    }

    public String getLastEmail() {
        // An empty string when no e-mail has been remembered.
        return Preferences.getInstance().getString("lastEmail", "");
    }

    public void setLastEmail(String email) {
        Preferences.getInstance().putString("lastEmail", email);
    }

    /** Mirrors the current user's own and favourite sheets, keeping each one's last-opened time. */
    public void refresh() {
        // A signed-out user yields an empty list, so the second loop deletes every row.
        List<Sheet> sheets = new ArrayList<>();
        if (currentUser != null) {
            sheets.addAll(currentUser.getSheets());
            sheets.addAll(currentUser.getFavorites());
        }
        Set<String> ids = new HashSet<>();
        // A sheet that is both owned and favourited is visited twice; the second visit finds the
        // row the first one saved, so each id keeps one row.
        for (Sheet sheet : sheets) {
            ids.add(sheet.getId());
            SheetDbRecord record = findRecord(sheet.getId());
            if (record == null) {
                // New rows start with timestamp 0, which getSheets reads as never opened.
                record = new SheetDbRecord(sheet.getId(), null, 0);
            }
            // The sheet JSON is replaced with the latest copy, while an existing row keeps its
            // timestamp.
            record.sheetJson = sheet.toJson().toString();
            record.save();
        }
        // Deletes rows whose id is no longer among the user's sheets, for example a sheet that has
        // just been unfavourited.
        for (SheetDbRecord record : SugarRecord.listAll(SheetDbRecord.class)) {
            if (!ids.contains(record.sheetId)) {
                record.delete();
            }
        }
    }

    /** The stored sheets, each with its last-opened time as updateTime (null if never opened). */
    public List<Sheet> getSheets() {
        List<Sheet> sheets = new ArrayList<>();
        for (SheetDbRecord record : SugarRecord.listAll(SheetDbRecord.class)) {
            Sheet sheet = Sheet.fromJsonString(record.sheetJson);
            // A row whose JSON fails to parse is left out of the result but stays in the table.
            if (sheet != null) {
                sheet.updateTime = record.timestamp == 0 ? null : new Date(record.timestamp);
                sheets.add(sheet);
            }
        }
        return sheets;
    }

    /**
     * Only mirrored sheets get a time; opening a sheet the user neither owns nor favourites
     * changes nothing.
     */
    public void recordSheetView(String sheetId) {
        SheetDbRecord record = findRecord(sheetId);
        if (record != null) {
            record.timestamp = System.currentTimeMillis();
            record.save();
        }
    }

    @Nullable
    private static SheetDbRecord findRecord(String sheetId) {
        // SHEET_ID is the column Sugar derives from the sheetId field; if there are duplicates,
        // only the first row is used.
        List<SheetDbRecord> records = SugarRecord.find(SheetDbRecord.class, "SHEET_ID = ?", sheetId);
        return records.isEmpty() ? null : records.get(0);
    }

    @Nullable
    private static User readUser(String key) {
        String json = Preferences.getInstance().getString(key, null);
        try {
            // A missing key and unreadable JSON both read as no user.
            return json == null ? null : User.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static void writeUser(String key, @Nullable User user) {
        Preferences.getInstance().putString(key, user == null ? null : user.toJson().toString());
    }
}
