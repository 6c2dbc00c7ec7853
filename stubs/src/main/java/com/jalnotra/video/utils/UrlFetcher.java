// Stand-in for the video-ad SDK's tracking-URL fetcher: tracking goes to the ad service, which is not here, so
// nothing is fetched.
package com.jalnotra.video.utils;

public class UrlFetcher {
    public static void fetch(String url) {
    }
}
