/*
 * Each call goes through ApiClient.call with its own parser, so JSON that does not have the
 * expected shape reaches onError instead of crashing.
 */
package shared;

import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The signed-in user's conversations on the API. */
public class MessageService {
    private static final MessageService instance = new MessageService();

    public static MessageService getInstance() {
        return instance;
    }

    /** The latest message of each conversation. */
    public void loadContacts(Callback<List<ChatMessage>> callback) {
        // The answer must be a JSON array of message objects.
        ApiClient.getInstance().call("GET", "messages", null, body -> messages(new JSONArray(body)), callback);
    }

    /** The other party of the conversation and its messages, oldest first. */
    public void loadChat(String userCode, Callback<Pair<User, List<ChatMessage>>> callback) {
        // Expects an object with "user" and "messages"; getJSONObject and getJSONArray throw when
        // either is missing, which is reported as an error.
        ApiClient.getInstance().call("GET", "messages/" + Uri.encode(userCode), null, body -> {
            JSONObject json = new JSONObject(body);
            return Pair.create(User.fromJson(json.getJSONObject("user")), messages(json.getJSONArray("messages")));
        }, callback);
    }

    public void sendMessage(String userCode, String text, Callback<ChatMessage> callback) {
        // Posts {"text": …} and answers the message parsed from the server's reply.
        ApiClient.getInstance().call("POST", "messages/" + Uri.encode(userCode),
                ApiClient.body(Maps.of("text", text)), body -> new ChatMessage(new JSONObject(body)), callback);
    }

    private static List<ChatMessage> messages(JSONArray array) {
        // Keeps the array's order.
        List<ChatMessage> messages = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            messages.add(new ChatMessage(array.optJSONObject(i)));
        }
        return messages;
    }
}
