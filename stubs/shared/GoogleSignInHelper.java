// Stand-in for a sign-in SDK's result hook: no sign-in of this service is ever started here, so
// no activity result is its own.
package shared;

import android.content.Intent;

public class GoogleSignInHelper {
    private static final GoogleSignInHelper instance = new GoogleSignInHelper();

    public static GoogleSignInHelper getInstance() {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
