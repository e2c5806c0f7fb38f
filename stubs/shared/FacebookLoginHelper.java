// Stand-in for a sign-in SDK's result hook: no sign-in of this service is ever started here, so
// no activity result is its own.
package shared;

import android.content.Intent;

public class FacebookLoginHelper {
    private static final FacebookLoginHelper instance = new FacebookLoginHelper();

    public static FacebookLoginHelper getInstance() {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
