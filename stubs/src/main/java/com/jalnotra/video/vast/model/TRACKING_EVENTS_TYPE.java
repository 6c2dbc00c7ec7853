// Stand-in for the video-ad SDK's VAST tracking event names (those of the VAST standard).
package com.jalnotra.video.vast.model;

public enum TRACKING_EVENTS_TYPE {
    creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, mute, unmute, pause, rewind, resume,
    fullscreen, exitFullscreen, expand, collapse, close, skip
}
