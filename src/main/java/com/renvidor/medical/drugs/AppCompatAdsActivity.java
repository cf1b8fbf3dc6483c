package com.renvidor.medical.drugs;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * A screen that can show a banner ad under its content.
 */
public class AppCompatAdsActivity extends AppCompatActivity {

    /**
     * While the VIP product is not bought, puts a banner under the content view, which keeps the
     * rest of the height. Call it after the content view is set.
     */
    public void setupAds() {
        if (!InitClass.vip.isEmpty()) {
            return;
        }
        NativeExpressAdView banner = new NativeExpressAdView(this);
        banner.setAdUnitId(getString(R.string.admob_native));
        banner.setAdSize(new AdSize(320, 50));
        banner.loadAd(new AdRequest.Builder().build());

        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View screen = content.getChildAt(0);
        content.removeView(screen);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(screen, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        column.addView(banner);
        content.addView(column);
    }
}
