// Stand-in for the ad SDK's interstitial listener interface, with the callbacks the ad adapters implement.
package com.jalnotra.c;

import android.view.ViewGroup;

import com.jalnotra.AdObject;

public interface InterstitialAdListener {
    void onAdClicked(AdObject ad);

    void onAdClose(AdObject ad);

    void onAdClosedByUser(AdObject ad);

    void onAdNotifyCustomCallback(ViewGroup viewGroup, int code, int value);

    void onAdReady(AdObject ad);

    void onConnectFailed(AdObject ad, String message);

    void onDisplayed(AdObject ad);

    void onReceivedAd(AdObject ad);
}
