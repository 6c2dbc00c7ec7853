// Stand-in for the video-ad SDK's parsed VAST ad: media file, video size, impressions, error URLs, creative and
// companion. No ad service is here, so none is ever made with data.
package com.jalnotra.video.vast.model;

import java.io.Serializable;
import java.util.List;

public class VASTModel implements Serializable {
    private String pickedMediaFileURL;
    private int videoWidth, videoHeight;
    private List<String> impressions;
    private List<String> errorUrl;
    private VASTCreative creative;
    private VASTCompanionAd companionAd;

    public String getPickedMediaFileURL() {
        return pickedMediaFileURL;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public List<String> getImpressions() {
        return impressions;
    }

    public List<String> getErrorUrl() {
        return errorUrl;
    }

    public VASTCreative getAppropriateCreative() {
        return creative;
    }

    public VASTCompanionAd getAppropriateCompanionAd() {
        return companionAd;
    }
}
