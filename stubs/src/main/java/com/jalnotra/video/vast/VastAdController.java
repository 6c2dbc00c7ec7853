// Stand-in for the video-ad SDK's VAST controller. No ad service is here, so no VAST ad is ever loaded and
// saleItems (the controller of the ad on screen) stays null.
package com.jalnotra.video.vast;

public class VastAdController {
    public static VastAdController saleItems;

    private boolean finished;

    public int getOrientation() {
        return -1;
    }

    public void pauseAd() {
    }

    public void resumeAd() {
    }

    public boolean isFinished() {
        return finished;
    }

    public void finishAd() {
        finished = true;
    }

    public void reportError(int what) {
    }
}
