// Stand-in for the unified banner SDK's view: there is no ad network here, so a load answers
// "no ad" to its listener.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    public static final int NO_AD = 5004;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String placementId,
            UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Always answers onNoAD, posted to run after this returns, where the SDK requests an ad.
     */
    public void loadAD() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD, "no ad"));
            }
        });
    }

    public void destroy() {
    }
}
