/*
 * Shows one conversation with another user and lets the current user reply. onCreate checks the
 * "userCode" extra and the session, loads the chat through MessageService, and fills the list with
 * a ChatAdapter built on a local copy of the messages. Sending goes through SendClickListener,
 * whose callback appends the returned message to that same list and refreshes the adapter. Both
 * loading and sending are timed with Analytics traces tagged with the "referrer" extra.
 */
package me.garleria.app.songbook.message;

import support.Analytics;
import support.ApiCallback;
import support.ChatAdapter;
import support.CollectionUtils;
import support.Contact;
import support.MessageService;
import support.Params;
import support.Session;
import support.UserProfile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;

import java.util.List;

import me.garleria.app.songbook.R;

/**
 * 聊天界面
 */
public class ChatActivity extends Activity {

    public View replyBar;
    public EditText messageInput;
    public List<Contact> messages;
    public TextView titleView;
    public ListView messageList;
    public UserProfile currentUser;
    public ArrayAdapter<Contact> adapter;
    public View sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        final String referrer = getIntent().getStringExtra("referrer");
        titleView = (TextView) findViewById(R.id.title);
        messageList = (ListView) findViewById(R.id.music_list);
        messageList.setDivider(null);
        messageList.setDividerHeight(0);
        replyBar = findViewById(R.id.bottom_bar);
        messageInput = (EditText) findViewById(R.id.message_edit);
        sendButton = findViewById(R.id.btn_send);

        currentUser = Session.getInstance().getCurrentUser();
        final String userCode = getIntent().getStringExtra("userCode");
        // Leaves at once when no user code was passed, or when nobody is signed in and the code is
        // anything but "-1". The "-1" conversation can be opened without a session.
        if (userCode == null || (currentUser == null && !"-1".equals(userCode))) {
            finish();
            return;
        }
        // For "-1" the reply bar is hidden and no send listener is attached, so that chat is
        // read-only.
        if (userCode.equals("-1")) {
            replyBar.setVisibility(View.GONE);
        } else {
            sendButton.setOnClickListener(new SendClickListener(this, userCode, referrer));
        }

        final Analytics.Trace loadTrace = new Analytics.Trace(this, "Messages", "Load chat");
        loadTrace.start();
        MessageService.getInstance().loadChat(userCode, new ApiCallback<Pair<UserProfile, List<Contact>>>(this) {
            @Override
            public void onSuccess(Pair<UserProfile, List<Contact>> result) {
                super.onSuccess(result);
                titleView.setText(result.first.getDisplayName());
                // Copied into a new mutable list because SendCallback later appends to it. The
                // adapter is built on this same list, so appended messages show after
                // notifyDataSetChanged.
                messages = Lists.newArrayList(result.second);
                adapter = new ChatAdapter(ChatActivity.this, messages, result.first, currentUser);
                messageList.setAdapter(adapter);
                scrollToBottom();
                loadTrace.end(true, Params.of("referrer", referrer));
                // For the "-1" chat, the first loaded entry, if any, becomes the session's active
                // contact, and an empty list leaves it unchanged.
                if (userCode.equals("-1")) {
                    Contact contact = CollectionUtils.firstOrDefault(messages, null);
                    if (contact != null) {
                        Session.getInstance().setActiveContact(contact.getId());
                    }
                }
            }

            @Override
            public void onError(Error error) {
                super.onError(error);
                loadTrace.end(false, Params.of("referrer", referrer, "error", error.getMessage()));
            }
        });
    }

    /**
     * Posted to the list's message queue so the selection runs after the adapter change has been
     * applied, and selecting count minus one jumps to the newest message. It reads adapter only
     * when it runs, and it is only called after the adapter is set.
     */
    public final void scrollToBottom() {
        messageList.post(new Runnable() {
            @Override
            public void run() {
                messageList.setSelection(adapter.getCount() - 1);
            }
        });
    }

    /**
     * Static nested class that holds the activity explicitly, and its inner SendCallback reaches
     * activity and referrer through it.
     */
    private static class SendClickListener implements View.OnClickListener {

        private final ChatActivity activity;
        private final String userCode;
        private final String referrer;

        public SendClickListener(ChatActivity activity, String userCode, String referrer) {
            this.activity = activity;
            this.userCode = userCode;
            this.referrer = referrer;
        }

        @Override
        public void onClick(View v) {
            final Analytics.Trace replyTrace = new Analytics.Trace(activity, "Messages", "Send message");
            replyTrace.start();
            // The text is read at click time and sent as is. The input is cleared only after the
            // send succeeds, so a failed send keeps what was typed.
            MessageService.getInstance().sendMessage(userCode, activity.messageInput.getText().toString(),
                    new SendCallback(activity, replyTrace));
        }

        private class SendCallback extends ApiCallback<Contact> {

            private final Analytics.Trace replyTrace;

            public SendCallback(Context context, Analytics.Trace replyTrace) {
                super(context);
                this.replyTrace = replyTrace;
            }

            @Override
            public void onSuccess(Contact result) {
                super.onSuccess(result);
                activity.messageInput.setText("");
                // The sent message is appended to the shared list, then the adapter is told to
                // redraw. Before the chat has loaded there is no list yet to append to.
                if (activity.adapter != null) {
                    activity.messages.add(result);
                    activity.adapter.notifyDataSetChanged();
                    activity.scrollToBottom();
                }
                replyTrace.end(true, Params.of("referrer", referrer));
            }

            @Override
            public void onError(Error error) {
                super.onError(error);
                replyTrace.end(false, Params.of("referrer", referrer, "error", error.getMessage()));
            }
        }
    }
}
