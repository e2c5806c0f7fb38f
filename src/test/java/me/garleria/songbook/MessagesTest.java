/*
 * Checks the message center and chat screens against the local API that AppTestBase controls
 * through api.stop() and startApi(). Loads are asynchronous, so assertions poll with waitFor on
 * adapter counts, toasts or the activity's content view. Each signIn changes which user's
 * conversations the next screen loads. A failed, signed-out or empty load replaces the content
 * with an ErrorView or shows a toast.
 */
package me.garleria.songbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import me.garleria.app.songbook.R;
import me.garleria.songbook.message.ChatActivity;
import me.garleria.songbook.message.MessageCenterActivity;
import shared.Callback;
import shared.ChatMessage;
import shared.ChatMessageAdapter;
import shared.ErrorView;
import shared.IntentFactory;
import shared.MessageService;
import shared.Session;

public class MessagesTest extends AppTestBase {
    /**
     * Opens a chat with the given user code and the referrer "test".
     */
    private static ChatActivity chat(String code) {
        return start(ChatActivity.class, IntentFactory.chatIntent(RuntimeEnvironment.getApplication(), code, "test"));
    }

    @Test
    public void messageCenterListsAndOpensConversations() {
        // Wang's center lists one conversation. The row shows the other user's name and the last
        // message text, and clicking it starts a chat carrying that user's code.
        signIn("wang@example.com", "guitar");
        MessageCenterActivity center = start(MessageCenterActivity.class,
                IntentFactory.createMessagesIntent(RuntimeEnvironment.getApplication()));
        ListView list = center.findViewById(R.id.contactList);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("林小雨", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("谢谢！", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals("lin", nextStarted(center).getStringExtra("userCode"));

        signIn("lin@example.com", "ukulele");
        MessageCenterActivity mine = start(MessageCenterActivity.class,
                IntentFactory.createMessagesIntent(RuntimeEnvironment.getApplication()));
        ListView own = mine.findViewById(R.id.contactList);
        assertTrue(waitFor(() -> own.getAdapter().getCount() == 1));
        View ownRow = own.getAdapter().getView(0, null, own);
        assertEquals("王大山", ((TextView) ownRow.findViewById(android.R.id.text1)).getText().toString());
        // Passing a null view shows that the click is resolved by position alone.
        own.performItemClick(null, 0, 0);
        assertEquals("wang", nextStarted(mine).getStringExtra("userCode"));
    }

    @Test
    public void emptyAndFailedMessageCenters() throws Exception {
        // With the API stopped, loading the center ends in a toast. The API is restarted before
        // the next case so later loads can succeed.
        api.stop();
        MessageCenterActivity failed = start(MessageCenterActivity.class,
                IntentFactory.createMessagesIntent(RuntimeEnvironment.getApplication()));
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        startApi();
        Session.getInstance().setCurrentUser(null);
        // With no current user, the center shows a sign-in toast and puts an ErrorView in place of
        // its content.
        MessageCenterActivity signedOut = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> signedOut.findViewById(android.R.id.content) != null
                && ((android.view.ViewGroup) signedOut.findViewById(android.R.id.content)).getChildAt(0) instanceof ErrorView));

        signIn("zhou@example.com", "banjo");
        // Zhou has no conversations, so the content becomes an ErrorView with the empty-list text.
        // The controller is kept so the same instance can be cycled later.
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        MessageCenterActivity empty = controller.get();
        assertTrue(waitFor(() -> ((android.view.ViewGroup) empty.findViewById(android.R.id.content)).getChildAt(0) instanceof ErrorView));
        assertEquals("目前没有消息", ((ErrorView) ((android.view.ViewGroup) empty.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

        // A message arrives; coming back to the screen shows the list again.
        signIn("wang@example.com", "guitar");
        // The flag is set by the send callback so waitFor can tell when the message was stored.
        boolean[] sent = new boolean[1];
        MessageService.getInstance().sendMessage("zhou", "你好", new Callback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage message) {
                sent[0] = true;
            }
        });
        assertTrue(waitFor(() -> sent[0]));
        signIn("zhou@example.com", "banjo");
        // Cycling the same instance back to resumed reloads the list. The ErrorView is replaced by
        // the contact list, which now holds the new conversation.
        controller.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> empty.findViewById(R.id.contactList) != null));
        assertEquals(1, ((ListView) empty.findViewById(R.id.contactList)).getAdapter().getCount());
    }

    @Test
    public void chatShowsSendsAndKeepsRefusedText() throws Exception {
        // Before anyone signs in, opening a chat finishes the activity at once; a null code does
        // the same later on.
        assertTrue(chat("lin").isFinishing());
        signIn("lin@example.com", "ukulele");
        ChatActivity chat = chat("wang");
        ListView list = chat.findViewById(R.id.messageList);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals("王大山", ((TextView) chat.findViewById(R.id.header)).getText().toString());
        ChatMessageAdapter adapter = (ChatMessageAdapter) list.getAdapter();
        // The conversation holds two messages: the first from the other user, the second the
        // reader's own.
        assertEquals(2, adapter.getCount());
        assertEquals(false, adapter.isOwn(adapter.getItem(0)));
        assertEquals(true, adapter.isOwn(adapter.getItem(1)));

        // A sent message is appended as the third item and the input is cleared. Whitespace-only
        // text is refused with a toast and left in the input.
        chat.textInput.setText("下次一起弹");
        chat.sendButton.performClick();
        assertTrue(waitFor(() -> adapter.getCount() == 3));
        assertEquals("", chat.textInput.getText().toString());
        assertEquals("下次一起弹", adapter.getItem(2).getText());

        chat.textInput.setText("   ");
        chat.sendButton.performClick();
        assertTrue(waitFor(() -> "消息不能为空".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("   ", chat.textInput.getText().toString());
        assertTrue(chat(null).isFinishing());

        // A send that succeeds before the chat has loaded (here: its load failed) clears the input.
        api.stop();
        // Records the toast count first, so the wait matches only the toast from this failed load.
        int toasts = ShadowToast.shownToastCount();
        ChatActivity offline = chat("wang");
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts));
        startApi();
        signIn("lin@example.com", "ukulele");
        offline.textInput.setText("在吗");
        offline.sendButton.performClick();
        assertTrue(waitFor(() -> offline.textInput.getText().length() == 0));
    }

    @Test
    public void noticesAreReadOnlyAndSaveTheReader() {
        // Code "-1" opens the notices conversation. Its input bar is hidden, and it loads even
        // with no one signed in.
        ChatActivity signedOut = chat("-1");
        assertEquals(View.GONE, signedOut.inputBar.getVisibility());
        assertTrue(waitFor(() -> signedOut.messageAdapter != null));
        assertEquals("欢迎来到曲本", signedOut.messages.get(0).getText());

        signIn("lin@example.com", "ukulele");
        // Loading notices while signed in replaces the locally changed display name with the
        // account's stored one.
        Session.getInstance().getCurrentUser().setDisplayName("stale");
        ChatActivity notices = chat("-1");
        assertTrue(waitFor(() -> notices.messageAdapter != null));
        assertEquals("林小雨", Session.getInstance().getCurrentUser().getDisplayName());
    }
}
