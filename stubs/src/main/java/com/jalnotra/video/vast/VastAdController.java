// Stand-in for the video-ad SDK's VAST controller. No ad service is here, so no VAST ad is ever loaded and
// current (the controller of the ad on screen) stays null.
package com.jalnotra.video.vast;

public class VastAdController {
    public static VastAdController current;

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
