// Stand-in for the video-ad SDK's VAST icon: position and clicks beside its size and content. No ad service fills it
// here.
package com.jalnotra.video.vast.model;

public class VASTIcon extends VASTResource {
    private String xPosition, yPosition;
    private VASTClicks iconClicks;

    public String getXPosition() {
        return xPosition;
    }

    public String getYPosition() {
        return yPosition;
    }

    public VASTClicks getIconClicks() {
        return iconClicks;
    }
}
