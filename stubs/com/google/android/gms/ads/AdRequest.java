// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network and no ad
// content. Every callback is posted to the main thread, as if an ad loaded and was watched.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * The request is empty.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
