/*
 * Same single shared X5 WebView as YYOtherWebView, but bound to H5WebActivity and its
 * shouldInitLoginData flag. It loads the page from H5HotFixUtil.getVueFile, adds the three bridges
 * over one CommonBus, and hands URLs that fail the check to the system. It reuses YYOtherWebView's
 * URL check and escaping, so changing those affects both views. init fills the bus's activity and
 * YYWebView slots, which JsImplSale uses to start scans and call the page back, so init must run
 * before those bridge calls.
 */
package com.obbedor.wise.seller.h5;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.print.PrintUtil;
import com.obbedor.wise.seller.activity.h5.H5HotFixUtil;
import com.obbedor.wise.seller.activity.h5.H5TitleView;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;

import java.io.File;

/**
 *  描述：通用的WebView
 */
public class YYWebView extends WebView{

    /**
     * This is separate from YYOtherWebView's static URL, though both are set from the same
     * getVueFile call.
     */
    private static String URL; // h5的Url
    private static YYWebView yyWebView;
    public boolean pageIsLoadFinish = false;
    // 当前Activity
    private H5WebActivity h5activity = null;
    private final CommonBus mCommonBus = new CommonBus();
    JsImplSale mSaleJsImpl;

    public YYWebView(Context ctx) {
        super(ctx);
        // 滚动条在WebView内侧显示
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings ws = getSettings();
        ws.setJavaScriptEnabled(true); // 设置支持JavaScript脚本
        ws.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        ws.setLoadWithOverviewMode(false); // 不缩放至屏幕的大小
        ws.setSupportZoom(true); // 支持缩放
        ws.setLoadsImagesAutomatically(true); // 设置自动加载图片
        ws.setDomStorageEnabled(true); // 开启DOM形式存储
        ws.setAllowFileAccess(true); // 允许WebView使用File协议
        // Page debugging is turned on from API level KITKAT onward unless LogUtil.isReal() is
        // true; the setting applies to the whole process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !LogUtil.isReal()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (null != getX5WebViewExtension()) {
            getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }
        URL = H5HotFixUtil.getVueFile();
        // 设置WebViewClient
        setWebViewClient(new WebViewClient() {
            // 此为X5接管界面回调
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This class's own URL is passed to YYOtherWebView's helper.
                if (!YYOtherWebView.isTrustedUrl(URL, url)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Restored in onPageFinished once the page has loaded.
                view.getSettings().setBlockNetworkImage(true);
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                view.getSettings().setBlockNetworkImage(false);
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                LogUtil.d(BusiUtil.Log_Tag, "当前访问的URL：" + url);
                try {
                    // This flag belongs to H5WebActivity and is independent of the one
                    // YYOtherWebView checks.
                    if (H5WebActivity.shouldInitLoginData && YYOtherWebView.isTrustedUrl(URL, url)) {
                        File file = new File(H5HotFixUtil.PATH + "vue/index.html");

                        if (URL.indexOf("file") > -1) {
                            if(file.exists()){
                                //加载完成之后，设置登录数据
                                loadUrl(String.format("javascript:setLoginData('%s')", YYOtherWebView.escapeForJs(UserLoginInfo.getInstances().getLoginData().toString())));
                            }
                        }else{
                            //加载完成之后，设置登录数据
                            loadUrl(String.format("javascript:setLoginData('%s')", YYOtherWebView.escapeForJs(UserLoginInfo.getInstances().getLoginData().toString())));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Set even after a swallowed injection error.
                pageIsLoadFinish = true;
            }
        });

        // Bridges go in before the first load, so the page can call them at once.
        initJsImpl();
        LogUtil.d("H5Url", URL);

        // "file" anywhere in URL selects the local-file rule, and a missing index.html leaves the
        // view empty.
        if (URL.indexOf("file") > -1) {

            File file = new File(H5HotFixUtil.PATH + "vue/index.html");
            if(file.exists()) {
                LogUtil.d(BusiUtil.Log_Tag, "本地vue文件已存在");
                loadUrl(URL);
            } else {
                LogUtil.d(BusiUtil.Log_Tag, "本地vue文件不存在");
            }
        } else {
            loadUrl(URL);
        }
    }
    // 添加js接口
    private void initJsImpl() {
        addJavascriptInterface(new JsImplSysClient(mCommonBus), "SysClientJs");
        addJavascriptInterface(new JsImplProduct(mCommonBus), "ProductJsImpl");
        mSaleJsImpl = new JsImplSale(mCommonBus);
        addJavascriptInterface(mSaleJsImpl, "SaleJsImpl");

    }
    /**
     * Only resets the flag and forgets the instance; the old view is not destroyed here.
     */
    public static void clear() {
        H5WebActivity.shouldInitLoginData = true;
        yyWebView = null;
    }

    /**
     * 机制：返回WebView的单实例
     */
    public static YYWebView getInstance(Context context) {
        // The context is used only when the view is first created.
        if (yyWebView == null) {
            synchronized (YYWebView.class) {
                if (yyWebView == null)
                    yyWebView = new YYWebView(context);
            }
        }

        return yyWebView;
    }
    /**
     * 初始化各个对象
     */
    public void init(H5TitleView h5TitleView, H5WebActivity h5Activity) {
        h5activity = h5Activity;
        mCommonBus.setH5tvTitle(h5TitleView);
        // These two slots are the ones JsImplSale.scanSN and notifySelectedSN read.
        mCommonBus.setActivity(h5Activity);
        mCommonBus.setYYWebView(this);
        mCommonBus.setPrintUtil(new PrintUtil(h5Activity, h5Activity));
    }
    /**
     * 描述:关闭H5页面
     */
    public void closeH5Activity() {
        h5activity.finish();
    }

    public String getJsFunctionName() {
        return mCommonBus.getJsFunctionName();
    }

    public String getBackListenerName() {
        return mCommonBus.getBackListenerName();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is left unhandled, so the activity decides what it does.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

}
