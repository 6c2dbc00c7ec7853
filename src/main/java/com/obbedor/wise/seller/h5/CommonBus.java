/*
 * Holds the references that the JS bridge classes share: the hosting web activities, the title bar
 * view, the web views, a print helper and the names of JavaScript callbacks. Each field is set and
 * read only through plain getters and setters, so whatever wires up the bus must call the matching
 * setter before any reader uses it. The only behavior beyond storage is toggling the title bar's
 * visibility. Every field starts null except the back listener name.
 */
package com.obbedor.wise.seller.h5;

import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.obbedor.app.core.print.PrintUtil;
import com.obbedor.wise.seller.activity.h5.H5OtherWebActivity;
import com.obbedor.wise.seller.activity.h5.H5TitleView;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.h5.VueCommonActivity;

public class CommonBus {
    /**
     * Host activity that JsImplProduct reads through getActivity() to start each screen it opens;
     * null until setActivity is called.
     */
    private H5WebActivity mActivity;
    private H5OtherWebActivity mOtherActivity;
    private VueCommonActivity commonActivity;
    private PrintUtil mPrintUtil;
    /**
     * Starts as "goback" and keeps that value until setBackListenerName replaces it.
     */
    private String mBackListenerName = "goback";
    private H5TitleView mH5tvTitle;
    private YYWebView mYYWebView;
    private YYOtherWebView mYYOtherWebView;
    //js调用方法
    private String jsFunctionName;
    private WebView commonWebView;

    // 分享的回调
    private String shareCallback;

    public String getJsFunctionName() {
        return jsFunctionName;
    }

    public void setJsFunctionName(String jsFunctionName) {
        this.jsFunctionName = jsFunctionName;
    }

    public H5TitleView getH5tvTitle() {
        return mH5tvTitle;
    }

    public void setH5tvTitle(H5TitleView mH5tvTitle) {
        this.mH5tvTitle = mH5tvTitle;
    }

    /**
     * Requires setH5tvTitle to have been called first; with a null title view this and
     * showTitleBar throw NullPointerException. GONE also removes the bar from layout, unlike
     * INVISIBLE.
     */
    public void hideTitleBar(){
        mH5tvTitle.setVisibility(View.GONE);
    }

    public void showTitleBar(){
        mH5tvTitle.setVisibility(View.VISIBLE);
    }


    public VueCommonActivity getCommonActivity() {
        return commonActivity;
    }

    public void setCommonActivity(VueCommonActivity commonActivity) {
        this.commonActivity = commonActivity;
    }

    public H5WebActivity getActivity() {
        return mActivity;
    }

    public void setActivity(H5WebActivity mActivity) {
        this.mActivity = mActivity;
    }

    public H5OtherWebActivity getOtherActivity() {
        return mOtherActivity;
    }

    public void setOtherActivity(H5OtherWebActivity mOtherActivity) {
        this.mOtherActivity = mOtherActivity;
    }

    public String getBackListenerName() {
        return mBackListenerName;
    }

    public void setBackListenerName(String mBackListenerName) {
        this.mBackListenerName = mBackListenerName;
    }

    public PrintUtil getPrintUtil() {
        return mPrintUtil;
    }

    public void setPrintUtil(PrintUtil mPrintUtil) {
        this.mPrintUtil = mPrintUtil;
    }

    public YYWebView getYYWebView() {
        return mYYWebView;
    }

    public void setYYWebView(YYWebView mYYWebView) {
        this.mYYWebView = mYYWebView;
    }

    public YYOtherWebView getYYOtherWebView() {
        return mYYOtherWebView;
    }

    public void setYYOtherWebView(YYOtherWebView mYYOtherWebView) {
        this.mYYOtherWebView = mYYOtherWebView;
    }

    public void setCommonWebView(WebView commonWebView) {
        this.commonWebView = commonWebView;
    }

    public WebView getCommonWebView(){
        return commonWebView;
    }

    public String getShareCallback() {
        return shareCallback;
    }

    public void setShareCallback(String shareCallback) {
        this.shareCallback = shareCallback;
    }
}
