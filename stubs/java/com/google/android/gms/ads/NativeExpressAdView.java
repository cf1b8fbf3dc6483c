package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for an ad view of Google's ad service, which can't be had here: loadAd shows a plain
 * grey box marked "Ad", as high as the ad size asks. It fetches nothing.
 */
public class NativeExpressAdView extends TextView {
    private AdSize adSize;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFE0E0E0);
        setHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }
}
