// Stand-in for the ad SDK's rewarded video listener (the ad service is not rebuilt): the
// callbacks the app implements, under the names it uses.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void a();

    void b();

    void c();

    void d();

    void e();

    void f();
}
