// Stand-in for the ad SDK's reward (the ad service is not rebuilt): the app reads nothing of it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
