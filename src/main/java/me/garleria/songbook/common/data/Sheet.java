/*
 * Models one song sheet and converts it between JSON and Java fields. fromJsonString and fromJson
 * build a Sheet from server JSON, filling defaults for absent keys, and toJson writes it back in
 * the same key layout. The static extractor functions feed the sort orders in UserPreference, and
 * compareTo supplies the title order. Equality and hashing depend on the ID alone.
 */
package me.garleria.songbook.common.data;

import shared.Gender;
import shared.JsonUtils;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Sheet implements Comparable<Sheet> {
    /**
     * Guava function that maps a sheet to its ID, usable for indexing or de-duplicating
     * collections of sheets.
     */
    public static final Function<Sheet, String> ID_EXTRACTOR = new Function<Sheet, String>() {
        @Override
        public String apply(Sheet value) {
            return value.getId();
        }
    };
    /**
     * Supplies the favorites count that the FAVORITES sort order compares.
     */
    public static final Function<Sheet, Long> FAVORITES_EXTRACTOR = new Function<Sheet, Long>() {
        @Override
        public Long apply(Sheet value) {
            return value.getFavorites();
        }
    };

    /**
     * Supplies updateTime as the key for the RECENCY sort order; a null date is handled by that
     * ordering's nullsLast.
     */
    public static final Function<Sheet, Date> RECENCY_EXTRACTOR = new Function<Sheet, Date>() {
        @Override
        public Date apply(Sheet value) {
            return value.getUpdateTime();
        }
    };

    public String artist;
    public String author;
    public int challengeCounter;
    public ImmutableList<String> chords;
    public String content;
    @Nullable
    public Date creationTime;
    @Nullable
    public Date editorChoiceTime;
    public long favorites;
    public String favoritesDisplay;
    @Nullable
    public Date favoriteTime;
    public String id;
    @Nullable
    public Date lastModifiedTime;
    @Nullable
    public Date publishTime;
    public long reads;
    public String readsDisplay;
    public String sortableTitle;
    public String title;
    public Type type;
    @Nullable
    public Date updateTime;
    public URL userAvatar;
    public String userCode;
    public String userDisplayName;
    public Gender userGender;
    public long userScore;

    @Nullable
    public static Sheet fromJsonString(String jsonString) {
        try {
            return fromJson(new JSONObject(jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The ID is the only required key: without it a RuntimeException is thrown, because equals and
     * hashCode need a non-null ID. Other string keys default to an empty string and numbers to 0.
     */
    public static Sheet fromJson(JSONObject jsonObject) {
        Sheet sheet = new Sheet();

        try {
            sheet.id = jsonObject.getString("id");
        } catch (JSONException e) {
            throw new RuntimeException("Missing sheet ID in the sheet JSON object.");
        }
        sheet.author = jsonObject.optString("author");
        sheet.artist = jsonObject.optString("artist");
        sheet.challengeCounter = jsonObject.optInt("challengeCounter");
        sheet.chords = JsonUtils.getStringList(jsonObject, "chords");
        sheet.content = jsonObject.optString("content");
        sheet.creationTime = JsonUtils.getDate(jsonObject, "creationTime");
        sheet.editorChoiceTime = JsonUtils.getDate(jsonObject, "editorChoiceTime");
        sheet.favorites = jsonObject.optLong("favorites");
        sheet.favoritesDisplay = jsonObject.optString("favoritesDisplay");
        sheet.favoriteTime = JsonUtils.getDate(jsonObject, "favoriteTime");
        sheet.lastModifiedTime = JsonUtils.getDate(jsonObject, "lastModifiedTime");
        sheet.publishTime = JsonUtils.getDate(jsonObject, "publishTime");
        sheet.reads = jsonObject.optLong("reads");
        sheet.readsDisplay = jsonObject.optString("readsDisplay");
        // Falls back to the title when no sortable title is sent, so compareTo always has a
        // non-null key; with neither key both fields are empty strings.
        sheet.sortableTitle = jsonObject.optString("sortableTitle", jsonObject.optString("title"));
        sheet.title = jsonObject.optString("title");
        // A missing or unrecognized type becomes UKULELE, both here and inside Type.parse.
        sheet.type = Type.parse(jsonObject.optString("type", Type.UKULELE.toString()));
        sheet.userAvatar = JsonUtils.getUrl(jsonObject, "userAvatar");
        sheet.userCode = jsonObject.optString("userCode");
        sheet.userDisplayName = jsonObject.optString("userDisplayName");
        sheet.userGender = Gender.parse(jsonObject.optString("userGender"));
        sheet.userScore = jsonObject.optLong("userScore");

        return sheet;
    }

    public boolean isPublished() {
        return publishTime != null;
    }

    @Nullable
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            // Dates are written as epoch milliseconds, and putOpt drops a key whose value is null,
            // so unset dates and the avatar are omitted instead of written as null. type and
            // userGender must be non-null here. Any JSONException is printed and null is returned.
            jsonObject = new JSONObject()
                .put("author", author)
                .put("artist", artist)
                .put("challengeCounter", challengeCounter)
                .put("chords", JsonUtils.toJsonArray(chords))
                .put("content", content)
                .putOpt("creationTime", creationTime == null ? null : creationTime.getTime())
                .putOpt("editorChoiceTime", editorChoiceTime == null ? null : editorChoiceTime.getTime())
                .put("favorites", favorites)
                .put("favoritesDisplay", favoritesDisplay)
                .putOpt("favoriteTime", favoriteTime == null ? null : favoriteTime.getTime())
                .put("id", id)
                .putOpt("lastModifiedTime", lastModifiedTime == null ? null : lastModifiedTime.getTime())
                .putOpt("publishTime", publishTime == null ? null : publishTime.getTime())
                .put("reads", reads)
                .put("readsDisplay", readsDisplay)
                .put("sortableTitle", sortableTitle)
                .put("title", title)
                .put("type", type.toString())
                .putOpt("userAvatar", userAvatar == null ? null : userAvatar.toString())
                .put("userCode", userCode)
                .put("userDisplayName", userDisplayName)
                .put("userGender", userGender.toString())
                .put("userScore", userScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public int compareTo(@NonNull Sheet other) {
        // Orders by sortableTitle only, so two different sheets with the same title compare as 0
        // while equals still tells them apart by ID.
        return sortableTitle.compareTo(other.sortableTitle);
    }

    @Override
    public boolean equals(Object o) {
        // Two sheets are equal when their IDs match, whatever their other fields hold.
        return o instanceof Sheet && getId().equals(((Sheet)o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Nullable
    public Date getRecencyDate() {
        // Prefers the time the sheet was favorited and falls back to its creation time; null when
        // neither is set.
        return getFavoriteTime() == null ? getCreationTime() : getFavoriteTime();
    }

    @Nullable
    public Date getCreationTime() {
        return creationTime;
    }

    @Nullable
    public Date getEditorChoiceTime() {
        return editorChoiceTime;
    }

    @Nullable
    public Date getFavoriteTime() {
        return favoriteTime;
    }

    public long getFavorites() {
        return favorites;
    }

    public String getFavoritesDisplay() {
        return favoritesDisplay;
    }

    public String getDisplayTitle() {
        // Joins title and artist with " - ": title "Song" and artist "Band" give "Song - Band",
        // and an empty artist gives "Song - ".
        return TextUtils.join(" - ", new String[] { title, artist });
    }

    public String getId() {
        return id;
    }

    @Nullable
    public Date getUpdateTime() {
        return updateTime;
    }

    public String getReadsDisplay() {
        return readsDisplay;
    }

    public Sheet.Type getType() {
        return type;
    }

    public URL getUserAvatar() {
        return userAvatar;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public Gender getUserGender() {
        return userGender;
    }

    public long getUserScore() {
        return userScore;
    }

    public enum Type {
        UKULELE("ukulele"),
        GUITAR("guitar");

        public String name;

        Type(String name) {
            this.name = name;
        }

        /**
         * Matches the lowercase name exactly and case-sensitively, so "guitar" gives GUITAR while
         * "GUITAR", empty or unknown text gives UKULELE.
         */
        public static Type parse(String value) {
            for (Type type : Type.values()) {
                if (type.name.equals(value)) {
                    return type;
                }
            }

            return UKULELE;
        }

        /**
         * Returns the lowercase name, so toJson writes a value that parse reads back to the same
         * constant.
         */
        public @Override String toString() {
            return name;
        }
    }
}
