/*
 * Binds each ChatMessage to a platform one-line row. Its side, colour and name prefix follow from
 * whether its sender code equals the current user's.
 */
package shared;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A chat's rows: the current user's own messages on the right in the accent colour, the other
 * party's on the left.
 */
public class ChatMessageAdapter extends ArrayAdapter<ChatMessage> {
    private final User otherUser;
    @Nullable
    private final User currentUser;

    public ChatMessageAdapter(Context context, List<ChatMessage> messages, User otherUser,
            @Nullable User currentUser) {
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1, messages);
        this.otherUser = otherUser;
        this.currentUser = currentUser;
    }

    /**
     * With no current user nothing counts as own, so every row is shown as the other party's.
     */
    public boolean isOwn(ChatMessage message) {
        return currentUser != null && message.getUserCode().equals(currentUser.getUserCode());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every branch below sets text, gravity and colour; otherwise a
        // reused row would keep the previous styling.
        TextView row = (TextView) super.getView(position, convertView, parent);
        ChatMessage message = getItem(position);
        boolean own = isOwn(message);
        // Example: a message "hi" from another user whose display name is Ann shows "Ann: hi"; own
        // messages show the bare text.
        row.setText(own ? message.getText() : otherUser.getDisplayName() + ": " + message.getText());
        row.setGravity(own ? Gravity.END : Gravity.START);
        // Colors.active is read at bind time, so whatever value it holds then applies.
        row.setTextColor(own ? Colors.active : Colors.TAB_NORMAL);
        return row;
    }
}
