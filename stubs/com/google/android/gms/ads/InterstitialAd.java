/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * The listener is dropped, so no callback runs.
     */
    public void setAdListener(AdListener listener) {
    }

    /** No ad ever loads. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
