// Stand-in for the banner ad SDK's ad listener: onAdFailedToLoad(int) is "failed to load" with an
// error code, onAdClosed() "closed"; the rest are the SDK's other events.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
