// Stand-in for the video-ad SDK's landing-page screen: shows the page given in "adview_url" in a WebView.
package com.jalnotra.video;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class AdviewWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("adview_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
