// Stand-in for the video-ad SDK's utilities as the VAST player names them: the same device facts as
// com.jalnotra.video.util.AdUtils, and no location (the stand-in asks for none).
package com.jalnotra.video.utils;

import android.content.Context;

public class AdUtils extends com.jalnotra.video.util.AdUtils {
    /** Latitude and longitude for the tracking macros: none here. */
    public static String[] getLocation(Context context) {
        return null;
    }
}
