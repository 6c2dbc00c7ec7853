/*
 * Shows the points-rules web page in a WebView, choosing the URL by product type, and keeps link
 * navigation inside the view. Each followed link increments nowPageIndex. Back press or the left
 * title button steps back through the page history until the depth reaches 1, then closes the
 * screen.
 */
package com.obbedor.wise.seller.activity.setting;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class IntegralRuleActivity extends BaseActivity {
    private WebView webView = null;
    /**
     * Number of pages opened in this WebView, counting the first as 1.
     */
    private int nowPageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integral_rule);

        initViews();
    }

    private void initViews(){
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("积分规则");
        titleBarView.setBtnLeftOnClickListener(this::onLeftClick);
        webView = (WebView)findViewById(R.id.webView);
        String url = "";
        // Product type 51 gets the order rules page; every other value gets the general rules
        // page.
        if(BusiUtil.getProductType() == 51){
            url = getResources().getString(R.string.point_rule_url_order);
        }else {
            url = getResources().getString(R.string.point_rule_url);
        }
        initWebView(url);
    }
    final void onLeftClick(View view){
        goBack();
    }
    private void goBack(){
        if(nowPageIndex > 1){
            nowPageIndex-- ;
            // Steps back through the page's own history with JavaScript. For example, after one
            // followed link the depth is 2, back returns to the first page at depth 1, and the
            // next back finishes.
            webView.loadUrl("javascript:history.go(-1);");
        }else{
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initWebView(String url){
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSupportZoom(false);

        VdsAgent.setWebChromeClient(webView,new WebChromeClient());


        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//拒绝无效证书
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded in this same WebView, and returning true stops the default
                // handling, so every link adds a level that goBack later undoes.
                view.loadUrl(url);
                nowPageIndex++;
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the progress indicator that onPageStarted opened for this load.
                baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);

                super.onPageFinished(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);

                super.onPageStarted(view, url, favicon);
            }
        });
    }

}
