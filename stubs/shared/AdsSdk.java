// Stand-in for the ad SDK's start-up call: there is no ad network here.
package shared;

import android.content.Context;
import android.util.Log;

public final class AdsSdk {
    private AdsSdk() {}

    public static void initialize(Context context, String appId) {
        Log.i("AdsSdk", "Ad stand-in started for " + appId + "; it serves no ads");
    }
}
