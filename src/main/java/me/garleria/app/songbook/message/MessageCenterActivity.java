/*
 * Lists the current user's conversations and opens a chat when one is tapped. onCreate wires the
 * list view to a ContactAdapter. onStart reloads contacts from MessageService each time the screen
 * becomes visible, so returning from a chat refreshes the list. The contacts field and the
 * adapter's contents are kept in the same order so that a tapped position maps to the right
 * contact.
 */
package me.garleria.app.songbook.message;

import support.Analytics;
import support.ApiCallback;
import support.Contact;
import support.ContactAdapter;
import support.MessageService;
import support.MessageView;
import support.Navigation;
import support.Params;
import support.Session;
import support.UserProfile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import me.garleria.app.songbook.R;

/**
 * 消息会话界面
 */
public class MessageCenterActivity extends Activity {

    public List<Contact> contacts = new ArrayList<Contact>();
    public UserProfile currentUser;
    public ContactAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);

        currentUser = Session.getInstance().getCurrentUser();

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes contacts, which matches the rows only because loadContacts
                // refills the adapter from that same list in the same order.
                String userCode = getOtherUserCode(contacts.get(position));
                startActivity(Navigation.chatIntent(MessageCenterActivity.this, userCode, "Contact list"));
            }
        });
        // The adapter is created here, before onStart runs loadContacts, so the success callback
        // always finds it set.
        adapter = new ContactAdapter(this, contacts, currentUser == null ? null : currentUser.getUserCode());
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadContacts();
    }

    public final void loadContacts() {
        final Analytics.Trace listContactsTrace = new Analytics.Trace(this, "Messages", "List contacts");
        listContactsTrace.start();
        MessageService.getInstance().listContacts(new ApiCallback<List<Contact>>(this) {
            @Override
            public void onSuccess(List<Contact> loadedContacts) {
                super.onSuccess(loadedContacts);
                // The field is pointed at the loaded list, and the adapter is cleared and refilled
                // from it, keeping click positions in step with the rows.
                contacts = loadedContacts;
                if (contacts.isEmpty()) {
                    // With no contacts the whole layout is replaced by a message view saying there
                    // are no messages, so the list is no longer on screen.
                    setContentView(new MessageView(MessageCenterActivity.this, "目前没有消息"));
                } else {
                    adapter.clear();
                    adapter.addAll(contacts);
                }
                listContactsTrace.end(true, Params.of("contacts", contacts.size()));
            }

            @Override
            public void onError(Error error) {
                super.onError(error);
                // A failed load likewise replaces the layout, this time with the error's localized
                // text.
                setContentView(new MessageView(MessageCenterActivity.this, error.getLocalizedMessage()));
                listContactsTrace.end(false, Params.of("error", error.getMessage()));
            }
        });
    }

    /**
     * Returns the code of the user on the other side of the given contact.
     */
    public final String getOtherUserCode(Contact contact) {
        // With no signed-in user the contact's user code is returned. Otherwise, when that code is
        // the current user's own, the contact's display name is returned instead.
        if (currentUser == null) {
            return contact.getUserCode();
        }
        return contact.getUserCode().equals(currentUser.getUserCode())
                ? contact.getDisplayName() : contact.getUserCode();
    }
}
