/*
 * Click handler for the chat send button. Each click starts an analytics event and sends the
 * input's current text to the stored user code. It passes a SendMessageCallback that updates the
 * owning ChatActivity and completes the event.
 */
package me.garleria.songbook.message;

import shared.Analytics;
import shared.MessageService;

public class SendButtonListener implements android.view.View.OnClickListener {
    /**
     * The owning chat screen. Its input is read on click, and the callback reaches its message
     * list through this field.
     */
    public final ChatActivity chatActivity;
    public final String userCode;
    public final String referrer;

    public SendButtonListener(
            ChatActivity chatActivity, String userCode, String referrer) {

        this.chatActivity = chatActivity;
        this.userCode = userCode;
        this.referrer = referrer;
    }

    @Override
    public void onClick(android.view.View v) {
        // A new event per click, so each send is timed and reported on its own.
        Analytics.Event sendEvent = new Analytics.Event(chatActivity, "Messages", "Send message");
        sendEvent.start();
        MessageService.getInstance().sendMessage(userCode, chatActivity.textInput.getText().toString(),
                new SendMessageCallback(this, chatActivity, sendEvent));
    }
}
