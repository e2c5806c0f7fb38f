/*
 * Binds each latest message into a platform two-line row. The title comes from the attached user
 * or, failing that, from the message's codes.
 */
package shared;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * The message center's rows: the other party of each conversation over its latest text. The
 * contacts answer carries the other party as each message's user; without it, its code shows.
 */
public class ContactsAdapter extends ArrayAdapter<ChatMessage> {
    @Nullable
    private final String currentUserCode;

    public ContactsAdapter(Context context, List<ChatMessage> messages, @Nullable String currentUserCode) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, messages);
        this.currentUserCode = currentUserCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ChatMessage message = getItem(position);
        // equals is called on the sender code, so a null current code never matches. Without an
        // attached user, the title is the code that is not the current user's: for current u1, a
        // message from u1 to u2 shows u2, and one from u2 to u1 also shows u2.
        boolean sentByMe = message.getUserCode().equals(currentUserCode);
        ((TextView) row.findViewById(android.R.id.text1)).setText(message.getUser() != null
                ? message.getUser().getDisplayName() : sentByMe ? message.getReceiverCode() : message.getUserCode());
        ((TextView) row.findViewById(android.R.id.text2)).setText(message.getText());
        return row;
    }
}
