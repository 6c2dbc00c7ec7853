// Stand-in for the video-ad SDK's VAST companion ad: size, content and clicks. No ad service fills it here.
package com.jalnotra.video.vast.model;

import java.io.Serializable;

public class VASTCompanionAd implements Serializable {
    private int width, height;
    private String htmlValue, iFrameValue, staticValue;
    private VASTClicks companionClicks;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getHtmlValue() {
        return htmlValue;
    }

    public String getiFrameValue() {
        return iFrameValue;
    }

    public String getStaticValue() {
        return staticValue;
    }

    public VASTClicks getCompanionClicks() {
        return companionClicks;
    }
}
