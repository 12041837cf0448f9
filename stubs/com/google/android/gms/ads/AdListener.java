// Stand-in for the ad SDK's ad listener (the ad service is not rebuilt): the callbacks the app
// overrides, under the names it uses; the stand-in never calls them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    /** Left the app. */
    public void e() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
