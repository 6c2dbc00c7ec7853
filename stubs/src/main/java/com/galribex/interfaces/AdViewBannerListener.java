// Stand-in for the banner ad SDK's listener interface.
package com.galribex.interfaces;

public interface AdViewBannerListener {
    void onAdClick(String adId);

    void onAdDisplay(String adId);

    void onAdClose(String adId);

    void onAdFailed(String adId);

    void onAdReady(String adId);
}
