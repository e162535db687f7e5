// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network and no ad
// content. Every callback is posted to the main thread, as if an ad loaded and was watched.
package com.google.android.gms.ads.rewarded;

public class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
