/*
 * Shows the user page under the name UserView, with all behaviour inherited from WebPageFragment.
 */
package shared;

/** The user page. */
public class UserFragment extends WebPageFragment {
    public UserFragment() {
        super("UserView", "https://songbook.example/e/user?sw=1");
    }
}
