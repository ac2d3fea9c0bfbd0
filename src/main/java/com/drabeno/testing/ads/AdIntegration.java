/*
 * Adds one standard-size banner to a screen's container and starts loading it; each call creates a
 * new AdView.
 */
package com.drabeno.testing.ads;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.drabeno.testing.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Base of the screens that carry a banner: each passes its layout_banner to showAdd.
 */
public class AdIntegration extends AppCompatActivity {

    public void showAdd(Context context, LinearLayout layout) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        // The view is attached before loadAd, so the layout already holds the banner while its
        // request runs.
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
