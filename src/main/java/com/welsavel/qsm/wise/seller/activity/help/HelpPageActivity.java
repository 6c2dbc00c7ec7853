/*
 * Shows help in a dialog-sized window, 80% of the display height and 90% of its width. The help
 * URL is built from a string resource plus AppId, ModuleId and ProductType query values. Three
 * buttons close the window, open the online service URL with ACTION_VIEW, or open
 * ProductPayActivity with a feedback form URL; the last two also finish this activity.
 * nowPageIndex counts in-view web navigations for the back key. Each page start and finish shows
 * and then closes the shared wait view. onStart and onDestroy keep the static IsOpenHelpPage flag
 * in step with this page's lifetime.
 */
package com.welsavel.qsm.wise.seller.activity.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;

/**
 * 摇一摇后加载帮助中心页面
 */
public class HelpPageActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView = null;
    /**
     * 如果页面跳转（再次）后退，该变量不累加，WebViewClient方法不会回调
     */
    private int nowPageIndex = 1;
    /**
     * Filled from the ModuleId extra in init and used only to build the help URL.
     */
    private String moduleId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_center_dialog);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams LayoutParams = this.getWindow().getAttributes();
        // The int cast truncates. On a 1920×1080 display the window becomes 1536 high and 972
        // wide.
        LayoutParams.height = (int) (display.getHeight() * 0.8);
        LayoutParams.width = (int) (display.getWidth() * 0.9);
        getWindow().setAttributes(LayoutParams);
        init();
    }

    private void init() {
        //点击关闭弹窗
        findViewById(R.id.iv_close).setOnClickListener(this);
        //点击在线客服
        findViewById(R.id.btn_customer_service).setOnClickListener(this);
        //点击客户反馈
        findViewById(R.id.btn_advice).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        // If the extra is absent, moduleId becomes null, and string concatenation then puts the
        // text null into the query.
        moduleId = getIntent().getStringExtra("ModuleId");
        int productType = BusiUtil.getProductType();
        String urlStr = getResources().getString(R.string.help_center_html) + "?AppId=" + BusiUtil.getAppId() + "&ModuleId=" + moduleId + "&ProductType=" + productType;
        LogUtil.d("摇一摇url", urlStr);
        initWebView(urlStr);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close://关闭
                finish();
                break;
            case R.id.btn_customer_service://在线客服
                // Whichever app handles the URL opens it, and this dialog closes right after
                // starting it.
                String url = UserLoginInfo.getInstances().getOnlineServiceUrl();
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_advice://客户反馈
                // SaleType is 2 for a paying user and 1 otherwise. A paying user's URL ends with
                // SaleType=2&UserPhone= followed by the contact code.
                Intent intent2 = new Intent(this, ProductPayActivity.class);
                intent2.putExtra("IsFeedBackAdd", true);
                intent2.putExtra("Url", (getResources().getString(R.string.feedback_html) //客户反馈界面
                        + "add4mobile.htm?ContactId=" + UserLoginInfo.getInstances().getContactId() //联系人编号
                        + "&UserId=" + UserLoginInfo.getInstances().getUserId() //用户编号
                        + "&ProductType=" + BusiUtil.getProductType() //产品编号
                        + "&AppId=" + BusiUtil.getAppId() //APPId
                        + "&SaleType=" + (UserLoginInfo.getInstances().getIsPay() ? 2 : 1) //客户类型 1:免费用户 2：付费用户
                        + "&UserPhone=" + UserLoginInfo.getInstances().getContactCode())); //用户手机号
                startActivity(intent2);
                finish();
                break;
        }
    }

    /**
     * 后退
     */
    private void goBack() {
        // Unlike the full-screen help page, this does not ask canGoBack; only the count decides
        // between stepping back and finishing.
        if (nowPageIndex > 1) {
            nowPageIndex--;
            webView.loadUrl("javascript:history.go(-1);");
        } else {
            finish(); //退出当前页面
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(); //后退
            return true; //系统任何不处理事件
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化WebView
     *
     * @param urlStr 连接
     */
    private void initWebView(String urlStr) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(urlStr);            // 以url形式加载页面
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links are counted and loaded in this view, so back steps one page per
                // count. Other schemes are handed to the app that handles them.
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // The scheme comparison ignores case. A URL with no scheme yields null and takes
                // this external path, as tel: or mailto: links do.
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        // When no app can handle the link, it is only logged. Returning true still
                        // keeps the web view from trying to load it.
                        LogUtil.d("摇一摇url", url);
                    }
                    return true;
                }
                // The link is counted and loaded here, and the method returns true so the web view
                // does not load it a second time.
                nowPageIndex++;
                view.loadUrl(url); // 页面内跳转
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This pairs with the wait view shown in onPageStarted, so every navigation shows
                // it and then hides it again.
                BaseActivity.baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR); //关闭等待界面
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                BaseActivity.baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR); //显示等待界面
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    //自定义js类
    public class SysClientJsImpl {
        @JavascriptInterface
        public void showWaitView() {
            BaseActivity.baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR); //显示等待界面
        }

        @JavascriptInterface
        public void closeWaitView() {
            BaseActivity.baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR); //关闭等待界面
        }
    }

    @Override
    public void onStart() {
        // The flag is set on each start but cleared only on destroy, so it stays true while the
        // page is stopped in the background.
        super.onStart();
        //标记已打开
        BaseActivity.IsOpenHelpPage = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //标记未打开
        BaseActivity.IsOpenHelpPage = false;
    }

}
