// Stand-in for the video-ad SDK's VAST linear creative: skip offset (seconds), tracking URLs by event, companion
// ads, icons and video clicks. No ad service fills it here.
package com.jalnotra.video.vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VASTCreative implements Serializable {
    private int skipoffset;
    private HashMap<TRACKING_EVENTS_TYPE, List<String>> trackings = new HashMap<TRACKING_EVENTS_TYPE, List<String>>();
    private ArrayList<VASTCompanionAd> vastCompanionAds;
    private ArrayList<VASTIcon> vastIcons;
    private VASTClicks videoClicks;

    public int getSkipoffset() {
        return skipoffset;
    }

    public HashMap<TRACKING_EVENTS_TYPE, List<String>> getTrackings() {
        return trackings;
    }

    public ArrayList<VASTCompanionAd> getVastCompanionAds() {
        return vastCompanionAds;
    }

    public ArrayList<VASTIcon> getVastIcons() {
        return vastIcons;
    }

    public VASTClicks getVideoClicks() {
        return videoClicks;
    }
}
