/*
 * Handles the result of one send for a chat screen. On success it clears the input, adds the
 * returned message to the loaded chat, scrolls down and reports success. On failure it only
 * reports the error. Both paths close the analytics event the listener started, tagged with the
 * listener's referrer.
 */
package me.garleria.songbook.message;

import shared.Analytics;
import shared.ApiCallback;
import shared.ChatMessage;
import shared.Maps;

import android.content.Context;

public class SendMessageCallback extends ApiCallback<ChatMessage> {
    /**
     * Holds the listener, which gives access to the chat activity and the referrer.
     */
    public final SendButtonListener sendButtonListener;
    /**
     * Started by the listener before sending. It is completed exactly once, in onSuccess or
     * onError.
     */
    public final Analytics.Event event;

    public SendMessageCallback(SendButtonListener sendButtonListener,
                               Context context, Analytics.Event event) {
        super(context);
        this.sendButtonListener = sendButtonListener;
        this.event = event;
    }

    /**
     * Clears the input, appends the returned message and scrolls down. The message is appended
     * only once the chat has loaded, since messages and messageAdapter are set there.
     */
    @Override
    public void onSuccess(ChatMessage data) {
        super.onSuccess(data);
        sendButtonListener.chatActivity.textInput.setText("");
        if (sendButtonListener.chatActivity.messageAdapter != null) {
            sendButtonListener.chatActivity.messages.add(data);
            sendButtonListener.chatActivity.messageAdapter.notifyDataSetChanged();
            sendButtonListener.chatActivity.scrollToBottom();
        }
        event.complete(true, Maps.of("referrer", sendButtonListener.referrer));
    }

    @Override
    public void onError(Error error) {
        // The input is left untouched here, so the typed text stays after a failed send.
        super.onError(error);
        event.complete(false, Maps.of("referrer", sendButtonListener.referrer, "error", error.getMessage()));
    }
}
