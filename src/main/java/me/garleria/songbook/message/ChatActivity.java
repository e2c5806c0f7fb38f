/*
 * A one-to-one chat screen for the user whose code arrives in the "userCode" extra. onCreate
 * checks that code and the session user, then loads the other user and the message history through
 * MessageService. It fills messages and messageAdapter, which SendMessageCallback later appends to
 * after a send. The code "-1" makes the chat read-only, and its newest message's user is saved
 * into the session.
 */
package me.garleria.songbook.message;

import shared.Analytics;
import shared.ApiCallback;
import shared.ChatMessage;
import shared.ChatMessageAdapter;
import shared.CollectionUtils;
import shared.Maps;
import shared.MessageService;
import shared.Session;
import shared.User;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;

import java.util.List;

import me.garleria.app.songbook.R;

public class ChatActivity extends Activity {

    public TextView header;
    public ListView messageList;
    public android.view.View inputBar;
    public EditText textInput;
    public android.view.View sendButton;
    public User currentUser;
    public List<ChatMessage> messages;
    public ArrayAdapter<ChatMessage> messageAdapter;

    /**
     * Posting defers the selection until the list has processed its new adapter or data, so the
     * last row (count minus one) is reached.
     */
    public final void scrollToBottom() {
        messageList.post(new Runnable() {
            @Override
            public void run() {
                messageList.setSelection(messageAdapter.getCount() - 1);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        final String referrer = getIntent().getStringExtra("referrer");
        header = findViewById(R.id.header);
        messageList = findViewById(R.id.messageList);
        messageList.setDivider(null);
        messageList.setDividerHeight(0);
        inputBar = findViewById(R.id.inputBar);
        textInput = findViewById(R.id.textInput);
        sendButton = findViewById(R.id.sendButton);

        currentUser = Session.getInstance().getCurrentUser();

        final String otherUserCode = getIntent().getStringExtra("userCode");
        // The screen closes at once when the "userCode" extra is missing. It also closes when no
        // one is signed in, unless the code is "-1", the only chat that opens signed out.
        if (otherUserCode == null || (currentUser == null && !"-1".equals(otherUserCode))) {
            finish();
            return;
        }

        if (otherUserCode.equals("-1")) {
            // Conversation "-1" is read-only.
            inputBar.setVisibility(android.view.View.GONE);
        } else {
            // The listener keeps the other user's code and the referrer for the send call and its
            // analytics.
            sendButton.setOnClickListener(new SendButtonListener(this, otherUserCode, referrer));
        }

        final Analytics.Event loadEvent = new Analytics.Event(this, "Messages", "Load chat");
        loadEvent.start();

        // The Pair holds the other user first, used for the header and the adapter, and the
        // message list second.
        MessageService.getInstance().loadChat(otherUserCode,
                new ApiCallback<Pair<User, List<ChatMessage>>>(this) {
                    @Override
                    public void onSuccess(Pair<User, List<ChatMessage>> data) {
                        super.onSuccess(data);
                        header.setText(data.first.getDisplayName());
                        // The list is copied into a new ArrayList that the adapter shares, so
                        // SendMessageCallback can append to messages and the adapter sees the new
                        // row.
                        messages = Lists.newArrayList(data.second);
                        messageAdapter = new ChatMessageAdapter(
                                ChatActivity.this, messages, data.first, currentUser);
                        messageList.setAdapter(messageAdapter);
                        scrollToBottom();
                        loadEvent.complete(true, Maps.of("referrer", referrer));

                        if (otherUserCode.equals("-1")) {
                            // firstOrDefault gives the first message, or null when the list is
                            // empty. In that case nothing is saved.
                            ChatMessage latest = CollectionUtils.firstOrDefault(messages, null);
                            if (latest != null) {
                                Session.getInstance().saveUser(latest.getUser());
                            }
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        super.onError(error);
                        loadEvent.complete(false, Maps.of("referrer", referrer, "error", error.getMessage()));
                    }
                });
    }
}
