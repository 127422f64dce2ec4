/*
 * Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt): it fills the banner's
 * place and shows the ad unit id that the app gives it; it loads no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFE0E0E0);
    }

    public void setAdUnitId(String adUnitId) {
        setText(adUnitId);
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * This stub requests and shows nothing, unlike the library, which loads an ad into the view.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
