// Stand-in for Google Mobile Ads' InterstitialAd: the ad service can't be had here, so loadAd
// never loads an ad and isLoaded() stays false unless a test's own call marks it loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An interstitial is shown once: afterwards it is no longer loaded. */
    public void show() {
        loaded = false;
    }

    /** For tests only: plays the ad service's part of a load that succeeded. */
    public void markLoadedForTest() {
        loaded = true;
    }
}
