/*
 * Lists the user's conversations and opens a chat when a row is tapped. onCreate sets up the list
 * with an adapter over an empty list. onStart runs loadContacts on every start, which refills the
 * adapter or swaps the content for an error view. Tapped rows are resolved through
 * getOtherUserCode into the code passed to the chat screen.
 */
package me.garleria.songbook.message;

import shared.Analytics;
import shared.ApiCallback;
import shared.ChatMessage;
import shared.ContactsAdapter;
import shared.ErrorView;
import shared.IntentFactory;
import shared.Maps;
import shared.MessageService;
import shared.Session;
import shared.User;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import me.garleria.app.songbook.R;

public class MessageCenterActivity extends Activity {

    public User currentUser;
    public ContactsAdapter contactsAdapter;
    public ListView contactList;
    public List<ChatMessage> contacts = new ArrayList<>();

    /**
     * Returns the receiver's code only when the message's user code matches the current user's.
     * Otherwise, or when signed out, it returns the user code. The result is passed to chatIntent.
     */
    public final String getOtherUserCode(ChatMessage message) {
        return currentUser == null
                ? message.getUserCode()
                : message.getUserCode().equals(currentUser.getUserCode())
                ? message.getReceiverCode()
                : message.getUserCode();
    }

    /**
     * Each call replaces the contacts field with the new result, so item clicks index into the
     * latest data, in the same order as the refilled adapter.
     */
    public final void loadContacts() {
        final Analytics.Event event = new Analytics.Event(this, "Messages", "List contacts");
        event.start();

        MessageService.getInstance().loadContacts(new ApiCallback<List<ChatMessage>>(this) {
            @Override
            public void onError(Error error) {
                super.onError(error);
                // On failure the whole content is replaced by an error view showing the localized
                // message. Only a later start reloads it.
                setContentView(new ErrorView(MessageCenterActivity.this, error.getLocalizedMessage()));
                event.complete(false, Maps.of("error", error.getMessage()));
            }

            @Override
            public void onSuccess(List<ChatMessage> data) {
                super.onSuccess(data);
                contacts = data;
                if (contacts.isEmpty()) {
                    // An empty result replaces the whole layout with an error view. A later reload
                    // in onStart that finds contacts puts the list back.
                    setContentView(new ErrorView(MessageCenterActivity.this, "目前没有消息"));
                } else {
                    // The list is set as content only when it has no parent, because Android
                    // refuses to add a view that already has one. This restores it after an error
                    // view took over.
                    if (contactList.getParent() == null) {
                        setContentView(contactList);
                    }
                    // Clearing and then adding all keeps the adapter's own list in step with the
                    // new contacts and shows rows in server order.
                    contactsAdapter.clear();
                    contactsAdapter.addAll(contacts);
                }

                event.complete(true, Maps.of("contacts", data.size()));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);

        currentUser = Session.getInstance().getCurrentUser();
        contactList = findViewById(R.id.contactList);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match contacts because the adapter was filled from the same list in
                // the same order. "Contact list" is passed to the chat as the referrer.
                startActivity(IntentFactory.chatIntent(
                        MessageCenterActivity.this,
                        getOtherUserCode(contacts.get(position)),
                        "Contact list"));
            }
        });

        contactsAdapter = new ContactsAdapter(
                this, contacts, currentUser == null ? null : currentUser.getUserCode());
        contactList.setAdapter(contactsAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadContacts();
    }
}
