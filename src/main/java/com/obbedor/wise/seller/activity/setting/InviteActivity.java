/*
 * Opens the configured promotion page in a WebView and exposes a JavaScript bridge named "seller".
 * The page title and URL come from the cached "ActivitySlideMenuData" JSON. Bridge calls only post
 * delayed messages to timeHandler, which does the UI work on the main thread. Those messages show
 * a share popup over a fading gray backdrop, close the activity or step back in page history.
 * Login data is handed to the page only while the current page has the same host and scheme as the
 * start URL.
 */
package com.obbedor.wise.seller.activity.setting;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.InvitePopupWindow;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请码
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {

    ImageView grayBg = null;
    InvitePopupWindow invitePopupWindow = null;
    private WebView webView = null;
    String webloadUrl = "";
    /**
     * Volatile because onPageStarted writes it on the main thread while getLoginInfo reads it on
     * the bridge's thread.
     */
    private volatile String currentPageUrl = "";

    /**
     * Message 1 finishes a dismissal after the 200 ms fade-out; 2 shows the share popup; 3 closes
     * the popup if it is open and finishes; 4 steps back in the WebView.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                grayBg.setVisibility(View.GONE);
                invitePopupWindow.dismiss();
            } else if (msg.what == 2) {
                webViewInvateOnClickListener();
            } else if (msg.what == 3) {
                if (invitePopupWindow != null && invitePopupWindow.isShowing()) {
                    invitePopupWindow.dismiss();
                }
                finish();
            } else if (msg.what == 4) {
                webView.goBack();
            }
        }
    };

    View.OnClickListener finishBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setPopupDismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.invite);
        initDate();
    }

    /**
     * If the cached JSON is missing or unparsable, the exception is caught and the title, backdrop
     * and WebView are never set up; onKeyDown copes with a null webView.
     */
    private void initDate() {
        try {
            String activitySlideMenuDataStr = BusiUtil.getSharedPreferencesValue(this, "ActivitySlideMenuData");
            JSONObject activitySlideMenuData = new JSONObject(activitySlideMenuDataStr);

            TitleBarView titleBarView = findViewById(R.id.titleBar);
            titleBarView.setTitle(BusiUtil.getValue(activitySlideMenuData, "ActivityTitle"));

            grayBg = findViewById(R.id.gray_bg);
            grayBg.setOnClickListener(this);

            webloadUrl = BusiUtil.getValue(activitySlideMenuData, "ActivityUrl");

            webView = findViewById(R.id.invite_webview);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JavaScriptInterface(), "seller");
            webView.setWebChromeClient(new WebChromeClient());
            webView.loadUrl(webloadUrl);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    currentPageUrl = url;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                               SslError error) {
                    // Any certificate error cancels the load instead of proceeding.
                    handler.cancel();
                }
            });
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //触发显示分享dialog事件
    private void webViewInvateOnClickListener() {
        // The popup is created once and reused. Share info is only replaced when the page supplied
        // non-empty content, so an earlier value stays in place otherwise.
        if (invitePopupWindow == null) {
            invitePopupWindow = new InvitePopupWindow(
                    InviteActivity.this, finishBtnListener);
        }
        if (StringUtil.isStringNotEmpty(shareContent)) {
            invitePopupWindow.setShareInfo(shareContent, shareUrl);
        }
        invitePopupWindow.showAtLocation((View) findViewById(R.id.main_framelayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -10, -10);

        grayBg.setVisibility(View.VISIBLE);
        setGrayBgAlphaAnimation(true);
    }

    private void setGrayBgAlphaAnimation(boolean isShow) {
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation aa = null;
        if (isShow)
            aa = new AlphaAnimation(0, 1); // 从0%到100%
        else
            aa = new AlphaAnimation(1, 0); // 从100%到0%
        // The 200 ms duration matches the delay setPopupDismiss waits before hiding the backdrop
        // and popup.
        aa.setDuration(200);
        as.addAnimation(aa);
        grayBg.startAnimation(as);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gray_bg:
                if (invitePopupWindow != null && invitePopupWindow.isShowing()) {
                    setPopupDismiss();
                }
                break;
        }
    }

    private void setPopupDismiss() {
        setGrayBgAlphaAnimation(false);
        // The popup is dismissed only after the fade-out delay, so the backdrop animation can
        // finish first.
        timeHandler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * Bridge methods post to timeHandler instead of touching views, because WebView calls them off
     * the main thread.
     */
    class JavaScriptInterface {
        @JavascriptInterface
        public void callByJsForShowDialog(String shareContent, String shareUrl) {
            InviteActivity.this.shareContent = shareContent;
            InviteActivity.this.shareUrl = shareUrl;
            timeHandler.sendEmptyMessageDelayed(2, 200);
        }

        @JavascriptInterface
        public void callByJsForShowDialog() {
            timeHandler.sendEmptyMessageDelayed(2, 200);
        }

        @JavascriptInterface
        public void callByJsForfinishActivity() {
            timeHandler.sendEmptyMessageDelayed(3, 200);
        }

        @JavascriptInterface
        public void goBack() {
            timeHandler.sendEmptyMessageDelayed(4, 200);
        }

        @JavascriptInterface
        public String getLoginInfo() {
            // Returns "{}" unless the current page passes isActivitySite; the UserPerm entry is
            // removed before the data is serialized.
            if (!isActivitySite(currentPageUrl)) {
                return "{}";
            }
            JSONObject loginData = UserLoginInfo.getInstances().getLoginData();
            loginData.remove("UserPerm");
            return loginData.toString();
        }
    }

    private String shareContent = "";//分享内容
    private String shareUrl = "";//分享链接

    private boolean isActivitySite(String url) {
        if (StringUtil.isStringEmpty(url) || StringUtil.isStringEmpty(webloadUrl)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri home = Uri.parse(webloadUrl);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(home.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(home.getScheme());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isToMain = false;
        // Back always consumes the key. It first closes the popup, then goes back while the page
        // differs from the exact start URL and has history, and otherwise finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (invitePopupWindow != null && invitePopupWindow.isShowing()) {
                setPopupDismiss();
                isToMain = true;
            } else {
                String url = webView == null ? null : webView.getUrl();
                // equals compares whole URL strings, so the start page reached with a different
                // query or fragment still counts as another page and goes back.
                if (url != null && !url.equals(webloadUrl) && webView.canGoBack()) {
                    webView.goBack();
                    isToMain = true;
                } else {
                    finish();
                    isToMain = true;
                }

            }
            return isToMain;
        }
        return super.onKeyDown(keyCode, event);
    }
}
