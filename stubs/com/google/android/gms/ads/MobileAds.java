// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network and no ad
// content. Every callback is posted to the main thread, as if an ad loaded and was watched, unless
// a test sets offline.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** Set by tests alone: every ad load then fails with error code 2, a network error. */
    public static boolean offline;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The status is an empty object here, while the SDK's status has an adapter map.
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
