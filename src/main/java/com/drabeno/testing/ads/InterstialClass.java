/*
 * Keeps a single interstitial that one object creates, loads and hands out, so whoever calls getAd
 * must check whether it has loaded.
 */
package com.drabeno.testing.ads;

import android.content.Context;

import com.drabeno.testing.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the app's interstitial: AppController requests it at start through showAdd and shows it
 * through getAd once it has loaded.
 */
public class InterstialClass {
    private InterstitialAd mInterstitialAd;

    /**
     * Each call replaces any earlier ad with a new, unloaded one.
     */
    public void showAdd(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns null until showAdd has run.
     */
    public InterstitialAd getAd() {
        return mInterstitialAd;
    }
}
