// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network and no ad
// content. Every callback is posted to the main thread, as if an ad loaded and was watched.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = !MobileAds.offline;
                if (loaded)
                    callback.onRewardedAdLoaded();
                else
                    callback.onRewardedAdFailedToLoad(2);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad is watched once: the reward is earned and the ad is used up. */
    public void show(Activity activity, final RewardedAdCallback callback) {
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                // Only the reward is reported here. The SDK also calls onRewardedAdOpened and
                // onRewardedAdClosed, which this stub never does.
                callback.onUserEarnedReward(new RewardItem() {
                });
            }
        });
    }
}
