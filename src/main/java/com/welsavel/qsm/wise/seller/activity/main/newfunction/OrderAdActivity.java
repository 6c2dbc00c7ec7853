/*
 * Shows a shop web page inside a WebView under a title bar and lets the page drive native actions.
 * initViews builds the page address, enables JavaScript, registers SysClientJsImpl as SysClientJs,
 * and installs a WebViewClient. That client sends WeChat pay and tel: links to other apps and
 * reloads every other link itself with a Referer header. The page pushes share data through
 * setShareParam into two sets of fields; the share menu, rebuilt after each page load, reads them
 * back through shareToWeChat. The back key and the title bar's back button both go through goBack,
 * which lets the page handle back first.
 */
package com.welsavel.qsm.wise.seller.activity.main.newfunction;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.share.ShareUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdActivity extends BaseActivity {
    private WebView webView = null;
    private TitleBarView titleBar = null;

    /**
     * Read from the "UserId" intent extra and sent as the c query parameter of the page address.
     */
    private String userId = null;
    /**
     * Test host by default; initViews switches to the production host when LogUtil.isReal() is
     * true, before the page address is built.
     */
    private String baseUrl = "http://shop-test.example/";

    // 分享类型参数：1 使用类型1的变量，其它使用类型2的变量
    private int shareType = 1;

    // 类型1的变量集合：
    // 主题
    private String shareTitle = "";
    // 正文
    private String shareContent = "";
    // 链接
    private String shareUrl = "";
    // 图片
    private String shareImageUrl = "";

    // 类型2的变量集合：
    // 主题
    private String altShareTitle = "";
    // 正文
    private String altShareContent = "";
    // 链接
    private String altShareUrl = "";
    // 图片
    private String altShareImageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("示例B2B");

        Intent paramIntent = getIntent();
        userId = paramIntent.getStringExtra("UserId");

        // The host must be settled here because webUrl is built from baseUrl right after.
        if (LogUtil.isReal()) {
            baseUrl = "https://shop.example/";
        }

        // 链接末尾附带时间戳参数
        final String webUrl = baseUrl + "shop/?ismall=1&c=" + userId + "&Version=" + System.currentTimeMillis();

        webView = (WebView)findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true); //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);

        // The page reaches the annotated methods of SysClientJsImpl as window.SysClientJs; the
        // bridge is added before loadUrl so the first page already has it.
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
        webView.loadUrl(webUrl);

        // The title bar's back button takes the same goBack path as the hardware back key.
        titleBar.setBtnLeftOnClickListener(v -> onLeftButtonClick(v));

        webView.setWebViewClient(new WebViewClient(){
            // 作为下次请求的Referer
            private String lastUrl = "https://portal.example";

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding, so a page with an
                // invalid HTTPS certificate is not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true on every path, so the WebView never follows a link on its own:
                // either another app receives it or loadUrl below requests it again with headers.
                LogUtil.d("OrderAdActivity", "当前访问界面Url：" + url);

                Intent wxIntent;
                // WeChat pay links go through ACTION_VIEW to whatever app handles the weixin
                // scheme, and the title is left as it was.
                if (url.startsWith("weixin://wap/pay?")) {
                    wxIntent = new Intent();
                    wxIntent.setAction(Intent.ACTION_VIEW);
                    wxIntent.setData(Uri.parse(url));
                    startActivity(wxIntent);
                } else {
                    // Takes the title of the page still shown, which is the page the link came
                    // from, not its target.
                    titleBar.setTitle(view.getTitle());

                    if (url.startsWith("tel:")){
                        // Keeps the text after the last colon, so "tel:4001234567" dials
                        // 4001234567.
                        String htmlPhone = url.substring(url.lastIndexOf(":")+1);
                        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + htmlPhone));
                        // With CALL_PHONE granted, the call starts at once. Otherwise the empty
                        // branch falls through to a permission request with request code 1, and
                        // this click dials nothing.
                        if (ActivityCompat.checkSelfPermission(OrderAdActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        }else {
                            startActivity(intent);
                            return true;
                        }
                        ActivityCompat.requestPermissions(OrderAdActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE}, 1);
                        return true;
                    }else {

                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", lastUrl);
                        // Loading through loadUrl with a header map is what attaches the Referer;
                        // lastUrl is updated afterwards so the next link refers back to this one.
                        view.loadUrl(url, extraHeaders);
                        lastUrl = url;

                        if (url.startsWith("http")) {
                            return true;
                        } else {
                            return true;
                        }
                    }
                }

                return true;
            }

            public void onReceivedError(WebView webview, int errorcode, String description, String failingurl){
                super.onReceivedError(webview, errorcode, description, failingurl);
            }

            public  void onPageStarted(WebView webwiew, String url, Bitmap bitmap){
                super.onPageStarted(webwiew, url, bitmap);
            }

            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, so the share menu is rebuilt each time; listeners
                // and labels pair by position, the first for friends and the second for moments.
                List<View.OnClickListener> titleSendBtnFuncArr = new LinkedList<View.OnClickListener>();
                titleSendBtnFuncArr.add((v) -> shareToFriend(v));
                titleSendBtnFuncArr.add((v) -> shareToMoments(v));

                List<String> titleStringArr = new LinkedList<String>();
                titleStringArr.add("分享至微信好友");
                titleStringArr.add("分享至朋友圈");

                titleBar.setBtnRightThird(R.drawable.title_more_btn,
                        titleSendBtnFuncArr,
                        titleStringArr,
                        "分享");

                // Tells the app's current base activity to close its progress bar once the page
                // has loaded.
                BaseActivity.baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                super.onPageFinished(view, url);
            }

            // 分享至微信好友平台
            private void shareToFriend(View v) {
                shareToWeChat(1);
                titleBar.hidePopupWindow();
            }

            // 分享至微信朋友圈平台
            private void shareToMoments(View v) {
                shareToWeChat(2);
                titleBar.hidePopupWindow();
            }
        });
    }

    private void onLeftButtonClick(View view) {
        goBack();
    }

    // 微信平台分享：1，好友分享；2，朋友圈分享
    private void shareToWeChat(int type) {
        // A type of 1 goes to the friend share call and any other value to the moments call; in
        // both cases shareType picks between the primary and alt fields filled by setShareParam.
        if (1 == type) {
            if (1 == shareType) {
                ShareUtil.shareToWeChartFriend(shareTitle, shareContent, shareUrl, shareImageUrl, null);
            } else {
                ShareUtil.shareToWeChartFriend(altShareTitle, altShareContent, altShareUrl, altShareImageUrl, null);
            }
        } else {
            if (1 == shareType) {
                ShareUtil.shareToWeChartMFriend(shareTitle, shareContent, shareUrl, shareImageUrl, null);
            } else {
                ShareUtil.shareToWeChartMFriend(altShareTitle, altShareContent, altShareUrl, altShareImageUrl, null);
            }
        }
    }

    /**
     *  通信JS
     * */
    public class SysClientJsImpl {
        /**
         * Lets the page close this activity.
         */
        @JavascriptInterface
        public void closePage() {
            finish();
        }

        @JavascriptInterface
        public void setShareParam(String shareJsonOption) {
            LogUtil.d("OrderAdActivity", "分享参数：" + shareJsonOption);

            // All five keys, Type, Title, Content, Url and ImageUrl, are required, and getInt or
            // getString throws JSONException on a missing one. shareType and the fields are
            // assigned only after all five are read, so a bad message leaves the earlier share
            // data as it was. Example: {"Type":2,...} sets shareType to 2 and fills only the alt
            // fields; the primary fields keep their old values.
            try {
                JSONObject fileSetInfos = new JSONObject(shareJsonOption);
                int type = fileSetInfos.getInt("Type");
                String title = fileSetInfos.getString("Title");
                String content = fileSetInfos.getString("Content");
                String url = fileSetInfos.getString("Url");
                String imageUrl = fileSetInfos.getString("ImageUrl");
                shareType = type;

                if (1 == shareType) {
                    shareTitle = title;
                    shareContent = content;
                    shareUrl = url;
                    shareImageUrl = imageUrl;
                } else {
                    altShareTitle = title;
                    altShareContent = content;
                    altShareUrl = url;
                    altShareImageUrl = imageUrl;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监控手机键盘按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and passed to goBack, so the default back handling never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        try {
            // The script calls the page's goback and yields true only when the page defines that
            // function. The callback receives the result as the string "true"; any other result,
            // such as false, closes the activity, and so does an exception from
            // evaluateJavascript.
            webView.evaluateJavascript("(typeof goback === 'function') ? (goback(), true) : false", value -> {
                if (!"true".equals(value)) {
                    finish();
                }
            });
        } catch(Exception e) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the WebView when the activity is destroyed; the null check covers the case
        // where initViews never assigned it.
        if (webView != null) {
            webView.destroy();
        }
    }
}
