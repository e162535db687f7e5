// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network and no ad
// content. Every callback is posted to the main thread, as if an ad loaded and was watched.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * The ad unit id is dropped here, and loadAd runs without one. The SDK instead throws when it
     * is unset.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The listener is read when the post runs, so one set after this call is told. */
    public void loadAd(AdRequest adRequest) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && MobileAds.offline)
                    adListener.onAdFailedToLoad(2);
                else if (adListener != null)
                    adListener.onAdLoaded();
            }
        });
    }

    /** The ad is closed at once. */
    public void show() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdClosed();
            }
        });
    }
}
