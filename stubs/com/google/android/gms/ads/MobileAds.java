// Stand-in for the banner ad SDK's initializer: there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context) {
    }

    /**
     * Only logs, unlike the SDK, which starts itself here.
     */
    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "Ad stand-in started for " + appId + "; it serves no ads");
    }
}
