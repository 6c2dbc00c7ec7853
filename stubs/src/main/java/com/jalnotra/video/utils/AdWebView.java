// Stand-in for the video-ad SDK's web view for companion ads and icons: a plain WebView.
package com.jalnotra.video.utils;

import android.content.Context;
import android.webkit.WebView;

public class AdWebView extends WebView {
    public AdWebView(Context context) {
        super(context);
    }
}
