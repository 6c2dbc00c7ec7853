/*
 * Shows a preview of a product's detail page inside a WebView, loading the shop share URL for the
 * ProductId passed in the intent. initWebView enables JavaScript and DOM storage, clears all
 * cookies and then loads the page. Its WebViewClient shows the progress bar when each page starts
 * and closes it when the page finishes. The page calls into the app through SysClientJsImpl,
 * registered as SysClientJs. Through it, the page reads contact details, launches screens of this
 * app, shows waits, alerts and toasts, and closes or retitles the screen.
 */
package com.welsavel.qsm.wise.seller.marketing.relate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品关联更多商品预览
 */
public class ProductRelatePreviewActivity extends BaseActivity {
    private WebView webView = null;
    private TitleBarView titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_relate_preview);
        webView = (WebView) findViewById(R.id.webView);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("预览模式");

        // A missing extra yields null, which string concatenation writes into the URL as the text
        // null.
        String productId = getIntent().getStringExtra("ProductId");

        // The outer query carries View and UserId. Everything after Rqurl, including its own
        // question mark and the repeated UserId and ProductId, is appended as plain text to name
        // the page to open.
        String url = UserLoginInfo.getInstances().getOrderShopShareUrl()
                + "?View=2&UserId=" + UserLoginInfo.getInstances().getUserId()
                + "&Rqurl=goods/productdetail?IsShare=1&isSelf=1" + "&UserId=" + UserLoginInfo.getInstances().getUserId() + "&ProductId=" + productId;

        initWebView(url);
    }

    public class SysClientJsImpl {

        /**
         * 通过js获取联系人信息
         */
        @JavascriptInterface
        public String getContactInfo() {
            // Returns a JSON string rather than an object, since only simple types cross the
            // bridge; a JSONException still returns whatever fields were added before it.
            JSONObject json = new JSONObject();
            try {
                json.put("ContactId", UserLoginInfo.getInstances().getContactId());
                json.put("UserNum", UserLoginInfo.getInstances().getAllowEmpCount());
                json.put("ProductType", BusiUtil.getProductType());
                json.put("ChannelName", AndroidUtil.getChannelName(baseAct));
                json.put("ClientSystem", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        /**
         * 根据js传过来的跳转原生的intent，执行
         *
         * @param JsonStr 包含ActionName和IntentDataList的json
         */
        @JavascriptInterface
        public void goNativePageByAction(String JsonStr) {
            // Expects ActionName plus an optional IntentDataList whose entries hold DataKey,
            // DataValue and an optional DataType. For example {DataKey:"Id", DataType:"3",
            // DataValue:5} becomes intent.putExtra("Id", 5). Any parse error or failed start is
            // caught and printed, and nothing is launched.
            try {
                JSONObject jsonObject = new JSONObject(JsonStr);
                JSONArray IntentDataList = null;
                if (jsonObject.has("IntentDataList")) {
                    IntentDataList = jsonObject.getJSONArray("IntentDataList");
                }
                String ActionName = jsonObject.getString("ActionName");
                Intent intent = new Intent();
                if (IntentDataList != null) {
                    int size = IntentDataList.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject json = IntentDataList.getJSONObject(i);
                        // The default "1" falls through to the string branch, as does any code
                        // other than 2, 3 or 4.
                        String DataType = "1";
                        if (json.has("DataType")) {
                            DataType = json.getString("DataType");
                        }
                        String DataKey = json.getString("DataKey");
                        if ("2".equals(DataType)) {
                            //如果是布尔类型
                            intent.putExtra(DataKey, json.getBoolean("DataValue"));
                        } else if ("3".equals(DataType)) {
                            //如果是整型类型
                            intent.putExtra(DataKey, json.getInt("DataValue"));
                        } else if ("4".equals(DataType)) {
                            //如果是浮点类型
                            intent.putExtra(DataKey, json.getDouble("DataValue"));
                        } else {
                            //默认是字符串类型
                            intent.putExtra(DataKey, json.getString("DataValue"));
                        }

                    }
                }
                intent.setAction(ActionName);
                // Setting the package limits the action to activities of this app.
                intent.setPackage(baseAct.getPackageName());
                baseAct.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showWaitView() {
            // The message is sent to the activity's handler, so the bridge thread never touches
            // views directly.
            baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
        }

        @JavascriptInterface
        public void closeWaitView() {
            baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
        }

        @JavascriptInterface
        public void showAlert(String content) {
            alert(content);
        }

        @JavascriptInterface
        public void showToast(String content) {
            AndroidUtil.showToastMessage(baseContext, content, Toast.LENGTH_LONG);
        }

        @JavascriptInterface
        public void closePage() {
            finish();
        }

        @JavascriptInterface
        public void setTitle(String title) {
            // Title bar views may only be changed on the UI thread, so the bridge call posts the
            // update there.
            runOnUiThread(() ->
                    updateTitle(title)
            );
        }

        private void updateTitle(String title) {
            // An exact match on the coupon-detail title hides the first and third right buttons;
            // any other title shows them again.
            if (title.equals("优惠券详情")) {
                titleBar.setBtnRightFirst(false);
                titleBar.setBtnRightThird(false);
            } else {
                titleBar.setBtnRightFirst(true);
                titleBar.setBtnRightThird(true);
            }
            titleBar.setTitle(title);
        }
    }


    @SuppressLint("JavascriptInterface")
    private void initWebView(String url) {
        //滚动条覆盖在内容之上
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //设置WebView是否支持JavaScript脚本
        //出于安全考虑，该方法默认false
        //需要注意安全隐患
        webView.getSettings().setJavaScriptEnabled(true);
        //设置用于存储Form表单的表面数据
        webView.getSettings().setSaveFormData(false);//该方法以过时
        //webview缩放屏蔽
        webView.getSettings().setSupportZoom(false);
        //是否支持本地存储Localstorage
        webView.getSettings().setDomStorageEnabled(true);
        // Registered before loadUrl so the page's scripts can reach SysClientJs from the first
        // load.
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
        /**
         * 兼容模式混合内容，即https页面中仅允许加载http的图片等被动资源，不加载http脚本
         */
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {       //判断大于等于5.0才进行类似修改操作
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Clearing cookies before loading starts each preview without an earlier web session;
        // failures are only printed and loading continues.
        try {
            /*
             * 初始化了CookieSyncManager
             */
            CookieSyncManager.createInstance(baseAct.getApplicationContext());
            /*
             * 清除所有cookie
             */
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result lets the WebView load the navigation itself, inside
                // this screen.
                return super.shouldOverrideUrlLoading(view,
                        url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Pairs with onPageStarted: each page start shows the progress bar and each finish
                // hides it.
                baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }
}
