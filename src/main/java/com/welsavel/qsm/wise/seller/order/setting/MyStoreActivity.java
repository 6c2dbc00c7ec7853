/*
 * Shows the seller's online store in an X5 WebView and lets the page and the title bar drive
 * sharing to WeChat. The URL comes from the "Url" extra or, when that is empty, from the logged-in
 * user's shop share URL with "&IsSelf=1" appended. Page scripts talk back through the SysClientJs
 * bridge, which can close the screen and store share parameters. The WebViewClient switches
 * shareType by URL and, for one product type, adds a share menu once a page finishes. The share
 * buttons then read whichever of the two parameter sets shareType selects.
 */
package com.welsavel.qsm.wise.seller.order.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreActivity extends BaseActivity{
    private WebView webView = null;

    /**
     * Selects which parameter set the share methods use: 1 for the share* fields, 2 for the *2
     * fields. Both URL navigation and setShareParam write it, so whichever of the two runs last
     * wins.
     */
    private int shareType = 1;// 分享数据类型
    private TitleBarView titleBar = null;//标题栏

    /**
     * Second parameter set, filled by setShareParam when Type is not 1 and read by sharing when
     * shareType is not 1.
     */
    private String content2 = "";
    private String shareTitle = "";// 分享标题
    private String shareContent = "";// 分享文字
    private String shareUrl = "";// 分享链接
    private String title2 = "";
    private String shareImageUrl = "";// 分享图片地址
    private String imageUrl2 = "";
    private String url2 = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_center);

        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("网店预览");

        webView = (WebView) findViewById(R.id.webView);

        String url = getIntent().getStringExtra("Url");
        if (StringUtil.isStringEmpty(url)) {
            // Fallback used when the caller passed no "Url" extra or an empty one.
            url = UserLoginInfo.getInstances().getOrderShopShareUrl() + "&IsSelf=1";
        }

        LogUtil.d("我的网店地址", url);

        loadWebPage(url);
    }

    /**
     * Lets the page handle Back first: the script calls a page-defined goback() if one exists and
     * yields true, otherwise false. The callback receives the result as a string, so anything but
     * "true", including null, closes the activity. If the call itself throws, the activity closes
     * at once.
     */
    private void goBack() {
        try {
            webView.evaluateJavascript("(typeof goback === 'function') ? (goback(), true) : false", value -> {
                if (!"true".equals(value)) {
                    MyStoreActivity.this.finish();
                }
            });
        } catch (Exception ex) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the activity never closes through the default path;
        // goBack decides asynchronously whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadWebPage(String webPageUrl) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript is required for the SysClientJs bridge and for the goback() probe; form data
        // and passwords are not saved.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(2);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The X5 extension object can be null, so the scrollbar settings are applied only when it
        // exists.
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }

        // Registered before loadUrl so the first loaded page can already call
        // SysClientJs.closePage() and setShareParam().
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
        webView.loadUrl(webPageUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Product detail and list, activity detail and search pages select the second
                // share set, and every other navigation resets to the first. For example, a URL
                // containing "product/list?cat=3" gives shareType 2.
                if (url.indexOf("product/detail") > -1
                    || url.indexOf("main/activitydetail_tc") > -1
                    || url.indexOf("main/activitydetail_tj") > -1
                    || url.indexOf("product/list") > -1
                    || url.indexOf("main/overAllSearch") > -1) {
                    shareType = 2;
                } else {
                    shareType = 1;
                }
                if (url.startsWith("tel:")){//获取页面中是否含有tel
                    // The number is everything after the last colon, so "tel:12345" yields
                    // "12345".
                    String telNo = url.substring(url.lastIndexOf(":") + 1);
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNo));
                    //判断手机的运行时权限
                    if (ActivityCompat.checkSelfPermission(MyStoreActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(MyStoreActivity.this,new String[]{Manifest.permission.CALL_PHONE},1);
                        return true;
                    }else{
                        startActivity(intent);
                        return true;
                    }
                } else if(url.startsWith("http")){
                    return super.shouldOverrideUrlLoading(webView, url);
                } else {
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Only for product type 51 does the title bar get the share menu, with two entries
                // whose listeners map to friend sharing (1) and Moments sharing (2).
                if (51 == BusiUtil.getProductType()) {
                    List<View.OnClickListener> clickListenerList = new LinkedList<>();
                    clickListenerList.add(this::onFriendShareClick);
                    clickListenerList.add(this::onMomentsShareClick);
                    List<String> btnName = new LinkedList<>();
                    btnName.add("分享至微信好友");
                    btnName.add("分享至朋友圈");
                    titleBar.setBtnRightThird(R.drawable.title_more_btn, clickListenerList, btnName, "分享");
                }
                // Closes the progress bar through the base class's static activity reference, once
                // for each finished page.
                BaseActivity.baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                super.onPageFinished(webView, s);
            }

            private void onFriendShareClick(View view){
                onShareClick(1);
            }

            private void onMomentsShareClick(View view){
                onShareClick(2);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }
        });
    }

    public class SysClientJsImpl {
        @JavascriptInterface
        public void closePage() {
            MyStoreActivity.this.finish();
        }

        /**
         * 设置分享参数。
         */
        @JavascriptInterface
        public void setShareParam(String param) {
            LogUtil.d("OrderAdActivity", "分享参数：" + param);
            try {
                JSONObject jsonObject = new JSONObject(param);
                shareType = jsonObject.getInt("Type");
                if (1 == shareType) {
                    shareTitle = jsonObject.getString("Title");
                    shareContent = jsonObject.getString("Content");
                    shareUrl = jsonObject.getString("Url");
                    shareImageUrl = jsonObject.getString("ImageUrl");
                } else {
                    title2 = jsonObject.getString("Title");
                    content2 = jsonObject.getString("Content");
                    url2 = jsonObject.getString("Url");
                    imageUrl2 = jsonObject.getString("ImageUrl");
                }
            } catch(JSONException err){
                err.printStackTrace();
            }
        }
    }

    /**
     * 1 shares to a WeChat friend; any other value shares to Moments.
     */
    private void onShareClick(int v) {
        // 分享到微信
        if (1 == v) {
            shareToWeChatFriend();
        }
        // 分享到朋友圈
        else {
            shareToWeChatMoments();
        }
    }

    /**
     * 分享到微信朋友
     */
    private void shareToWeChatFriend() {
        // An empty title in the selected set blocks sharing with a toast. If shareType is neither
        // 1 nor 2, which setShareParam allows, the title check reads the second set but neither
        // share branch runs, so nothing is sent.
        if (StringUtil.isStringEmpty(1 == shareType ? shareTitle : title2)) {
            AndroidUtil.showToast("分享参数错误");
            return;
        }
        if (1 == shareType) {
            ShareUtil.shareToWeChartFriend(shareTitle, shareContent, shareUrl, shareImageUrl,null);
        } else if (2 == shareType) {
            ShareUtil.shareToWeChartFriend(title2, content2, url2, imageUrl2,null);
        }
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWeChatMoments() {
        // Same checks as shareToWeChatFriend, but the parameters go through the Moments share
        // call.
        if (StringUtil.isStringEmpty(1 == shareType ? shareTitle : title2)) {
            AndroidUtil.showToast("分享参数错误");
            return;
        }
        if (1 == shareType) {
            ShareUtil.shareToWeChartMFriend(shareTitle, shareContent, shareUrl, shareImageUrl, null);
        } else if (2 == shareType) {
            ShareUtil.shareToWeChartMFriend(title2, content2, url2, imageUrl2, null);
        }
    }
}
