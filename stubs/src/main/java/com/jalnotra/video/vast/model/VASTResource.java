// Stand-in for the video-ad SDK's VAST resource data shared by companion ads and icons: size and content (HTML,
// iframe or static image URL). No ad service fills it here.
package com.jalnotra.video.vast.model;

import java.io.Serializable;

public class VASTResource implements Serializable {
    private int width, height;
    private String htmlValue, iFrameValue, staticValue;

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
}
