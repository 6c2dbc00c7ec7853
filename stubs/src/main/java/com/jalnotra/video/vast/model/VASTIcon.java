// Stand-in for the video-ad SDK's VAST icon: size, position, content and clicks. No ad service fills it here.
package com.jalnotra.video.vast.model;

import java.io.Serializable;

public class VASTIcon implements Serializable {
    private int width, height;
    private String xPosition, yPosition;
    private String htmlValue, iFrameValue, staticValue;
    private VASTClicks iconClicks;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getXPosition() {
        return xPosition;
    }

    public String getYPosition() {
        return yPosition;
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

    public VASTClicks getIconClicks() {
        return iconClicks;
    }
}
