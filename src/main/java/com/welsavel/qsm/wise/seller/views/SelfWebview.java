/*
 * A WebView that loads the app's vue entry page, exposes JsImplSysClient to scripts as
 * SysClientJs, and pushes the current login data into each app page by calling its setLoginData
 * function once loading finishes. A page counts as the app's when its scheme, host and port match
 * H5HotFixUtil.getVueFile(). http(s) links to other places go to the system through ACTION_VIEW. A
 * file-based entry URL is loaded only if vue/index.html exists under H5HotFixUtil.PATH.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.activity.h5.H5HotFixUtil;
import com.obbedor.wise.seller.h5.JsImplSysClient;

import java.io.File;

public class SelfWebview extends WebView {

    /**
     * Set true at the end of every onPageFinished, even when the injection was skipped or threw.
     * It is never reset here.
     */
    public boolean pageIsLoadFinish = false;
    /**
     * Checked on each page finish; setting it false stops later setLoginData calls.
     */
    public boolean shouldInitLoginData = true;

    public SelfWebview(@NonNull Context context) {
        super(context);
        initWebView();
    }

    // 转义反斜杠和单引号，使数据可安全放入 JS 单引号字符串
    private static String escapeForJsString(String value) {
        // Backslashes are escaped before quotes. In the other order, the backslash added before a
        // quote would itself be doubled and end the string. Example: a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    // 判断地址是否属于本应用的 vue 页面（与 vue 入口同协议、同主机、同端口）
    private static boolean isAppPageUrl(String url) {
        if (url == null) {
            return false;
        }
        // The entry URL is read on every call, so pages are matched against its current value.
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(H5HotFixUtil.getVueFile());
        String scheme = target.getScheme();
        if (scheme == null || !scheme.equalsIgnoreCase(base.getScheme())) {
            return false;
        }
        // For file URLs any path matches once the schemes agree; host and port are not compared.
        if ("file".equalsIgnoreCase(scheme)) {
            return true;
        }
        return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    private void initWebView() {
        this.setHorizontalScrollBarEnabled(false);//水平不显示
        this.setVerticalScrollBarEnabled(false); //垂直不显示
        // Remote debugging is turned on only for API 19 and above, and only in debuggable builds.
        if (Build.VERSION.SDK_INT >= 19
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // JavaScript must be enabled for the SysClientJs bridge and for the javascript:
        // setLoginData call.
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setSaveFormData(false);
        this.getSettings().setSupportZoom(false);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setAllowFileAccess(true);
        this.addJavascriptInterface(new JsImplSysClient(), "SysClientJs");
        this.setWebChromeClient(new WebChromeClient());
        String vueFileUrl = H5HotFixUtil.getVueFile();
        // Any URL containing "file" is treated as local. If vue/index.html is missing, nothing is
        // loaded at all.
        if (vueFileUrl.indexOf("file") > -1) {
            File vueIndex = new File(H5HotFixUtil.PATH + "vue/index.html");
            if (vueIndex.exists()) {
                LogUtil.d(BusiUtil.Log_Tag, "本地vue文件已存在");
                this.loadUrl(vueFileUrl);
            } else {
                LogUtil.d(BusiUtil.Log_Tag, "本地vue文件不存在");
            }
        } else {
            this.loadUrl(vueFileUrl);
        }

        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //加载完毕的回调
                try {
                    // Injection needs both the flag and an app page; local pages also need the
                    // index file to exist.
                    if (shouldInitLoginData && isAppPageUrl(url)) {
                        File vueIndex = new File(H5HotFixUtil.PATH + "vue/index.html");
                        if (url.indexOf("file") > -1) {
                            if (vueIndex.exists()) {
                                // The login data is turned into text with toString and escaped so
                                // it fits inside the single-quoted JS argument.
                                SelfWebview.this.loadUrl(String.format("javascript:setLoginData('%s')", escapeForJsString(UserLoginInfo.getInstances().getLoginData().toString())));
                            }
                        } else {
                            SelfWebview.this.loadUrl(String.format("javascript:setLoginData('%s')", escapeForJsString(UserLoginInfo.getInstances().getLoginData().toString())));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pageIsLoadFinish = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "https" also starts with "http". Every other scheme returns true, so the WebView
                // does not navigate to it.
                if (url.startsWith("http")) {
                    if (!isAppPageUrl(url)) {
                        // 非本应用页面交由系统浏览器打开
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK lets the activity start from a non-Activity context. If
                            // starting fails, the error is printed and the URL is still consumed.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            view.getContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    // Below API 26 the URL is loaded here and consumed; from API 26 on, returning
                    // false lets the WebView load it itself.
                    if (Build.VERSION.SDK_INT < 26) {
                        /*当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程
                         序接管，则返回true,不接管则返回false*/
                        view.loadUrl(url);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            }
        });
    }
}
