// Stand-in for the ad SDK's ad sizes (the ad service is not rebuilt): the one size the app asks
// for, under the name it uses.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize g = new AdSize();
}
