// Stand-in for the ad SDK's interstitial view: no ad service is here, so it requests nothing, holds no ad and shows
// none (showAd answers false).
package com.jalnotra.d;

import android.content.Context;
import android.view.View;

import com.jalnotra.AdObject;
import com.jalnotra.c.InterstitialAdListener;

public class AdFillView extends AdObject {
    private View contentView;

    public AdFillView(Context context, String appId, String key, int type, int bgColor, int fgColor, String logo,
                      boolean test) {
        super(context);
    }

    public void setListener(InterstitialAdListener listener) {
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public View getAdView() {
        return contentView;
    }

    public void setAdData(Object adData) {
        this.adData = adData;
    }

    public boolean showAd(Context context) {
        return false;
    }
}
