// Stand-in for the banner ad SDK's initializer (name as the app calls it): there is no ad network here.
package _7d03770c;

import android.content.Context;

public final class u1 {
    private u1() {}

    public static void a(Context context) {
    }
}
