// Stand-in for the video-ad SDK's VAST companion ad: clicks beside its size and content. No ad service fills it here.
package com.jalnotra.video.vast.model;

public class VASTCompanionAd extends VASTResource {
    private VASTClicks companionClicks;

    public VASTClicks getCompanionClicks() {
        return companionClicks;
    }
}
