/*
 * Stores the application Context and one interstitial ad helper in static fields during onCreate;
 * the static methods rely on that, and show the helper's ad only when it reports loaded.
 */
package com.drabeno.testing.utils;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.drabeno.testing.ads.InterstialClass;

public class AppController extends Application {
    private static Context mContext;
    private static InterstialClass mInterstialClass;
    private static int adcount = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        mInterstialClass = new InterstialClass();
        mInterstialClass.showAdd(this);
    }

    public static Context getContext() {
        return mContext;
    }

    // Shows the interstitial on every other call, starting with the second one
    public static void evenInterstialAd() {
        // Trace from -1: call one only increments to 0, call two hits case 0 and shows, call three
        // reaches 2, and call four hits case 2 and shows.
        switch (adcount) {
            case 0:
            case 2:
                if (mInterstialClass.getAd().isLoaded()) {
                    mInterstialClass.getAd().show();

                }
                // The reset happens even when no ad was loaded, so a missed show is not retried on
                // the next call.
                adcount = 0;
                break;
        }
        adcount++;
    }

    public static void splashInterstial() {
        if (mInterstialClass.getAd().isLoaded()) {
            mInterstialClass.getAd().show();

        }
    }
}
