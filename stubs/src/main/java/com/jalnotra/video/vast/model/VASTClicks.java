// Stand-in for the video-ad SDK's VAST click data (video, companion and icon clicks): click-through URL and
// tracking URLs. No ad service fills it here.
package com.jalnotra.video.vast.model;

import java.io.Serializable;
import java.util.List;

public class VASTClicks implements Serializable {
    private String clickThrough;
    private List<String> clickTracking;
    private List<String> trackingEvent;

    public String getClickThrough() {
        return clickThrough;
    }

    public List<String> getClickTracking() {
        return clickTracking;
    }

    public List<String> getTrackingEvent() {
        return trackingEvent;
    }
}
