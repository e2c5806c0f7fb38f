/*
 * Models a song sheet and converts it to and from org.json objects. fromJson reads each field by
 * key, requires only "id" and fills defaults for the rest. toJson writes back the same keys, with
 * dates as millisecond timestamps. Identity rests on the sheet id alone, through equals, hashCode
 * and ID_FUNCTION, while natural ordering sorts by sortableTitle. The fields are public and
 * mutable, so any caller can change a sheet after it is parsed.
 */
package me.garleria.app.songbook.common.data;

import support.Gender;
import support.Getter;
import support.JsonUtils;
import support.StringList;

import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation of sheets that can be converted to and from JSON.
 * 乐谱数据类
 */
public class Sheet implements Comparable<Sheet> {

    /**
     * Shared extractor of the sheet id, the same key that equals and hashCode use, so collections
     * keyed through it treat two sheets with one id as one sheet.
     */
    public static final Getter<Sheet, String> ID_FUNCTION = new Getter<Sheet, String>() {
        @Override
        public String get(Sheet input) {
            return input.getSheetId();
        }
    };

    static {
        new Getter<Sheet, Long>() {
            @Override
            public Long get(Sheet input) {
                return input.getFavorites();
            }
        };
        new Getter<Sheet, Date>() {
            @Override
            public Date get(Sheet input) {
                return input.getSortDate();
            }
        };
    }

    /**
     * Instrument kind, carried in JSON as its lowercase name string.
     */
    public static enum Type {
        UKULELE("ukulele"), GUITAR("guitar");

        public String name;

        private Type(String name) {
            this.name = name;
        }

        /**
         * Searches the constants for an exact, case-sensitive name match. Anything else, null
         * included, falls back to UKULELE, so "guitar" gives GUITAR but "Guitar" gives UKULELE.
         */
        public static Type parse(String index) {
            for (Type type : Type.values()) {
                if (type.name.equals(index)) {
                    return type;
                }
            }
            return UKULELE;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public String author; //作者
    public String artist; //歌手
    public int challengeCounter;
    public StringList<String> chords; //和弦
    public String content; //文谱
    public Date creationTime; //创建日期
    public Date editorChoiceTime;
    public long favorites; //所有人喜欢的总数
    public String favoritesDisplay; //显示的喜欢总数
    public Date favoriteTime;
    public String sheetId; //谱子id
    public Date lastModifiedTime;
    public Date publishTime;
    public long reads; //所有人阅读总数
    public String readsDisplay; //显示的阅读总数
    public String sortableTitle;
    public String title; //文谱名称
    public Type type; //标签
    public URL userAvatar; //上传者头像
    public String userCode; //上传者号
    public String userDisplayName; //上传者名字
    public Gender userGender; //上传者性别
    public long userScore;
    public Date sortDate;

    /**
     * Builds a sheet from a JSON object. Only the id is required, and a missing one aborts with an
     * unchecked RuntimeException. The opt calls give "" for missing strings and 0 for missing
     * numbers.
     */
    public static Sheet fromJson(JSONObject json) {
        Sheet sheet = new Sheet();
        try {
            sheet.sheetId = json.getString("id");
        } catch (JSONException e) {
            // A sheet must have its Tab.
            throw new RuntimeException("Missing sheet Tab in the sheet JSON object.");
        }
        sheet.author = json.optString("author");
        sheet.artist = json.optString("artist");
        sheet.challengeCounter = json.optInt("challengeCounter");
        sheet.chords = JsonUtils.getStringList(json, "chords");
        sheet.content = json.optString("content");
        sheet.creationTime = JsonUtils.getDate(json, "creationTime");
        sheet.editorChoiceTime = JsonUtils.getDate(json, "editorChoiceTime");
        sheet.favorites = json.optLong("favorites");
        sheet.favoritesDisplay = json.optString("favoritesDisplay");
        sheet.favoriteTime = JsonUtils.getDate(json, "favoriteTime");
        sheet.lastModifiedTime = JsonUtils.getDate(json, "lastModifiedTime");
        sheet.publishTime = JsonUtils.getDate(json, "publishTime");
        sheet.reads = json.optLong("reads");
        sheet.readsDisplay = json.optString("readsDisplay");
        // A sheet with no "sortableTitle" key sorts by its title, and one with neither key gets
        // "".
        sheet.sortableTitle = json.optString("sortableTitle", json.optString("title"));
        sheet.title = json.optString("title");
        // A missing "type" parses as "ukulele", and an unknown value also ends as UKULELE through
        // parse.
        sheet.type = Type.parse(json.optString("type", "ukulele"));
        sheet.userAvatar = JsonUtils.getUrl(json, "userAvatar");
        sheet.userCode = json.optString("userCode");
        sheet.userDisplayName = json.optString("userDisplayName");
        sheet.userGender = Gender.parse(json.optString("userGender"));
        sheet.userScore = json.optLong("userScore");
        return sheet;
    }

    public String getSheetId() {
        return sheetId;
    }

    public Date getSortDate() {
        return sortDate;
    }

    /**
     * Serializes every field except sortDate under the keys fromJson reads. putOpt skips a key
     * whose value is null, so absent dates and avatar are left out instead of being written as
     * JSON null. On a JSONException the stack trace is printed and null is returned, so callers
     * must handle a null result.
     */
    public JSONObject toJson() {
        try {
            return new JSONObject().put("author", author)
                    .put("artist", artist)
                    .put("challengeCounter", challengeCounter)
                    .put("chords", JsonUtils.toJsonArray(chords))
                    .put("content", content)
                    .putOpt("creationTime", creationTime == null ? null : creationTime.getTime())
                    .putOpt("editorChoiceTime", editorChoiceTime == null ? null : editorChoiceTime.getTime())
                    .put("favorites", favorites)
                    .put("favoritesDisplay", favoritesDisplay)
                    .putOpt("favoriteTime", favoriteTime == null ? null : favoriteTime.getTime())
                    .put("id", sheetId)
                    .putOpt("lastModifiedTime", lastModifiedTime == null ? null : lastModifiedTime.getTime())
                    .putOpt("publishTime", publishTime == null ? null : publishTime.getTime())
                    .put("reads", reads)
                    .put("readsDisplay", readsDisplay)
                    .put("sortableTitle", sortableTitle)
                    .put("title", title)
                    .put("type", type.name)
                    .putOpt("userAvatar", userAvatar == null ? null : userAvatar.toString())
                    .put("userCode", userCode)
                    .put("userDisplayName", userDisplayName)
                    .put("userGender", userGender.toString())
                    .put("userScore", userScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean equals(Object another) {
        // Two sheets are equal when their ids match, whatever their other fields hold, and
        // hashCode agrees by hashing the id.
        return another instanceof Sheet && getSheetId().equals(((Sheet) another).getSheetId());
    }

    @Override
    public int hashCode() {
        return getSheetId().hashCode();
    }

    public long getFavorites() {
        return favorites;
    }

    @Override
    public int compareTo(Sheet another) {
        // Orders by plain String comparison of sortableTitle, which is case-sensitive, so "Zoo"
        // sorts before "apple".
        return sortableTitle.compareTo(another.sortableTitle);
    }
}
