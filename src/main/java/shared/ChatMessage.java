/*
 * Immutable message parsed once from a JSON object; the getters only read the stored fields.
 */
package shared;

import androidx.annotation.Nullable;

import java.util.Date;

import org.json.JSONObject;

/**
 * One message of a conversation: its sender's code, its receiver's code, text and time, and the
 * user the answer carries with it (the sender; in the contacts list, the other party; in notices,
 * the reader).
 */
public class ChatMessage {
    private final String userCode;
    private final String receiverCode;
    private final String text;
    @Nullable
    private final Date time;
    @Nullable
    private final User user;

    public ChatMessage(JSONObject json) {
        // optString turns a missing field into an empty string instead of throwing, so the codes
        // and text are never null.
        userCode = json.optString("userCode");
        receiverCode = json.optString("receiverCode");
        text = json.optString("text");
        // Null when the key is absent or JSON null, as JsonUtils.getDate decides.
        time = JsonUtils.getDate(json, "time");
        // A user that is absent or not a JSON object leaves user null.
        JSONObject sender = json.optJSONObject("user");
        user = sender == null ? null : User.fromJson(sender);
    }

    /** The sender's user code. */
    public String getUserCode() {
        return userCode;
    }

    /** The receiver's user code. */
    public String getReceiverCode() {
        return receiverCode;
    }

    public String getText() {
        return text;
    }

    @Nullable
    public Date getTime() {
        return time;
    }

    @Nullable
    public User getUser() {
        return user;
    }
}
