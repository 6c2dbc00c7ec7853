/*
 * Shows a pushed message's web page inside a WebView after reporting the message as viewed, and
 * lets the page's script call back into the app through a bridge object. The bridge gives the page
 * account details, opens native screens, shows progress, alerts and toasts, and can close the
 * screen. Two native screens need a token, URL and app id. These are read from shared preferences
 * under keys built from the lower-cased contact id and today's formatted date. When any of the
 * three is empty, a token request is sent; its reply arrives later in handle, which stores the
 * values and starts the screen. The version check uses the same reply path.
 */
package com.obbedor.wise.seller.activity.push;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.marketing.LittleBiggerActivity;
import com.obbedor.wise.seller.activity.pyg.PYGActivity;
import com.obbedor.wise.seller.business.CheckVersionBusiness;
import com.obbedor.wise.seller.business.PYGBusiness;
import com.obbedor.wise.seller.business.PushBusiness;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushWebActivity extends BaseActivity {
    private WebView webView;
    /**
     * Start address taken from the RedirectUrl extra; its host decides which clicked links stay
     * inside this WebView.
     */
    private String redirecturl;
    private TitleBarView titleBar;

    /* (non-Javadoc)
     * @see com.obbedor.app.core.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_web_activity);
        // The id is passed on unchecked, so a missing extra reaches the update call as null.
        String messageId = getIntent().getStringExtra("MessageId");
        //拿到MessageId后调用更新点击数的接口
        PushBusiness pb = new PushBusiness(baseAct);
        // A failure to build the count request only prints the stack trace; the page still loads.
        try {
            pb.updatePushLookTimes(JoyinWiseApplication.feed_back_url,messageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //返回
        findViewById(R.id.titleBar).setOnClickListener( (View v)->{
            finish();
        });

        // The same view as above, looked up again and cast so its title can be set from the Title
        // extra.
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle(getIntent().getStringExtra("Title"));

        webView = (WebView) findViewById(R.id.webView);
        redirecturl = getIntent().getStringExtra("RedirectUrl");
        // Must run after webView and redirecturl are assigned, because it loads redirecturl
        // straight away.
        initWebView();
    }

    private void initWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //启用JavaScript，使网页脚本能正常执行
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches the bridge as the global object SysClientJs; only methods marked
        // JavascriptInterface are callable from it.
        webView.addJavascriptInterface(new SysClientJsImpl(),"SysClientJs");
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(redirecturl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时不加载页面
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 当点击同站链接时,希望覆盖而不是打开新窗口;其他站点交给外部浏览器
                String host = Uri.parse(url).getHost();
                // Hosts are compared ignoring case, so a link whose host differs from the start
                // page's host only in letter case still loads here. A URL with no host, or a null
                // redirecturl, always takes the external branch.
                if (host != null && redirecturl != null && host.equalsIgnoreCase(Uri.parse(redirecturl).getHost())) {
                    view.loadUrl(url);
                } else {
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no installed app can open the URL, nothing happens; returning true still
                    // stops the WebView from loading it.
                    if (browser.resolveActivity(getPackageManager()) != null)
                        startActivity(browser);
                }
                return true; // 返回true,代表事件已处理,事件流到此终止
            }

            // This override and onPageStarted only call the superclass and add no behaviour.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * Inner, non-static class, so its methods can call this activity's finish, startActivity and
     * helpers. WebView invokes them from page script on a thread it owns, not the UI thread.
     */
    public class SysClientJsImpl {
        @android.webkit.JavascriptInterface
        public String getContactInfo(){
            // Returns a JSON string with five keys. If a put throws, the keys added before the
            // failure are still returned.
            JSONObject contactInfo = new JSONObject();
            try {
                contactInfo.put("ContactId", UserLoginInfo.getInstances().getContactId());
                contactInfo.put("UserNum", UserLoginInfo.getInstances().getAllowEmpCount());
                contactInfo.put("ProductType", BusiUtil.getProductType());
                contactInfo.put("ChannelName", AndroidUtil.getChannelName(BaseActivity.baseAct));
                contactInfo.put("ClientSystem", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return contactInfo.toString();
        }

        @android.webkit.JavascriptInterface
        public void goNativePageByName(String name){
            // Matching is by substring and checked in this order, so any name containing
            // PYGActivity takes the first branch. A null name throws at the first indexOf.
            if(name.indexOf("PYGActivity") > -1) {
                startPYGActivity();
            }else if(name.indexOf("LittleBiggerActivity") > -1) {
                startWBGActivity();
            }else if(name.indexOf("CheckAppVersion") > -1){
                checkAppVersion();
            }else{
                // Any other name is used as an intent action restricted to this app's package. If
                // no activity resolves, it is ignored silently.
                Intent intence = new Intent();
                intence.setAction(name);
                intence.setPackage(getPackageName());
                if (intence.resolveActivity(getPackageManager()) != null)
                    startActivity(intence);
            }
        }

        @android.webkit.JavascriptInterface
        public void showWaitView(){
            // Goes through the shared base activity's message channel. closeWaitView sends the
            // matching close type with empty text.
            BaseActivity.baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
        }

        @android.webkit.JavascriptInterface
        public void closeWaitView(){
            BaseActivity.baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
        }

        @android.webkit.JavascriptInterface
        public void showAlert(String msg){
            alert(msg);
        }

        @android.webkit.JavascriptInterface
        public void showToast(String msg){
            AndroidUtil.showToastMessage(baseContext,msg, Toast.LENGTH_LONG);
        }

        @android.webkit.JavascriptInterface
        public void goHome(){
            finish();
        }
    }

    /**
     * Receives replies to the requests started in this class. Only BusinessData messages are
     * handled. On success the action name picks the branch. On failure, the server message is
     * shown in a dialog, but only for the three actions sent from here. A missing JSON key
     * anywhere is printed and dropped.
     */
    @Override
    public void handle(Object message, MessageType type) {
        try{
            if(message instanceof BusinessData){
                BusinessData data = (BusinessData)message;
                if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){ //成功
                    if(PYGBusiness.ACT_GetPYGToken.equals(data.getActionName())){
                        LogUtil.e(TAG,"pyg response json = " + data.getData().getJSONObject(BusinessData.PARAM_DATA));
                        JSONObject response = data.getData().getJSONObject(BusinessData.PARAM_DATA);
                        // Only code "000000" with a non-empty token proceeds; any other reply does
                        // nothing and shows no dialog.
                        if(response.has("code") && "000000".equals(response.getString("code"))){
                            String token = response.getString("token");
                            if(StringUtil.isStringNotEmpty(token)){
                                String URL = response.getString("url");
                                String APPId = response.getString("appid");
                                Intent intent = new Intent();
                                intent.setClass(baseContext, PYGActivity.class);
                                intent.putExtra("PYGURL",URL);
                                intent.putExtra("APPId",APPId);
                                intent.putExtra("Token",token);
                                // Keys take the form contactId_date_Token, for example "ab12_"
                                // plus DateUtil's text for now plus "_Token" when the contact id
                                // is "AB12". startPYGActivity can then reuse these values without
                                // a request while the formatted date stays the same.
                                BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_Token",token);
                                BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_URL",URL);
                                BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_APPId",APPId);
                                startActivity(intent);
                            }
                        }
                    }else if(PYGBusiness.ACT_GetWBGToken.equals(data.getActionName())){
                        // The WBG payload is read under the literal key "Data" and handled
                        // separately below.
                        handleOfGetWBGToken(data.getData().getJSONObject("Data"));
                    }else if("CheckVersionBusiness.GetMobileVersion".equals(data.getActionName())){
                        JSONObject item = data.getData().getJSONObject("Data");
                        baseAct.updateAppVersion(item,false);
                    }
                }else{
                    if(PYGBusiness.ACT_GetWBGToken.equals(data.getActionName())
                            || "CheckVersionBusiness.GetMobileVersion".equals(data.getActionName())
                            || PYGBusiness.ACT_GetPYGToken.equals(data.getActionName())){
                        sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Works like the PYG branch of handle. Here the token is read from "data", the keys end in
     * _WBG_Token, _WBG_URL and _WBG_APPId, and the URL goes into the "URL" extra instead of
     * "PYGURL".
     */
    private void handleOfGetWBGToken(JSONObject response) throws JSONException {
        LogUtil.e(TAG,"微逼格返回Json="+response.toString());
        if(response.has("code") && "000000".equals(response.getString("code"))){
            String token = response.getString("data");
            if(StringUtil.isStringNotEmpty(token)){
                String URL = response.getString("url");
                String APPId = response.getString("appid");
                Intent intent = new Intent();
                intent.setClass(this,LittleBiggerActivity.class);
                intent.putExtra("URL",URL);
                intent.putExtra("APPId",APPId);
                intent.putExtra("Token",token);
                BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_WBG_Token",token);
                BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_WBG_URL",URL);
                BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_WBG_APPId",APPId);
                startActivity(intent);
            }
        }
    }

    private void startWBGActivity(){
        // If any of the three cached values for today is empty, the screen is not started here. A
        // token request is sent, and handle starts the screen when the reply arrives. Otherwise
        // the cached values are used directly.
        if(!StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_WBG_Token")) ||
                !StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_WBG_URL")) ||
                !StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_WBG_APPId"))){
            try {
                PYGBusiness pb = new PYGBusiness(baseAct);
                // The reply comes back to handle under ACT_GetWBGToken, which stores the values
                // and then opens LittleBiggerActivity.
                pb.getWBGToken(APPUrl.URL_GetWBGToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Intent intent = new Intent();
            intent.setClass(baseContext,LittleBiggerActivity.class);
            // Each value is read again with a freshly built key rather than reusing the values
            // checked above.
            intent.putExtra("Token",BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_WBG_Token"));
            intent.putExtra("URL",BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_WBG_URL"));
            intent.putExtra("APPId",BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_WBG_APPId"));
            startActivity(intent);
        }
    }

    private void startPYGActivity(){
        // Same cache-or-request choice as startWBGActivity, using the keys without the _WBG part
        // that handle writes for ACT_GetPYGToken.
        if(!StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_Token")) ||
                !StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_URL")) ||
                !StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_APPId"))){
            try {
                PYGBusiness pb = new PYGBusiness(baseAct);
                // The reply is handled in handle's ACT_GetPYGToken branch, which starts
                // PYGActivity with the "PYGURL" extra.
                pb.getPYGToken(APPUrl.URL_GetPYGToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Intent intent = new Intent();
            intent.setClass(baseContext,PYGActivity.class);
            intent.putExtra("Token",BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_Token"));
            intent.putExtra("PYGURL",BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_URL"));
            intent.putExtra("APPId",BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase()+"_"+ DateUtil.format(new Date())+"_APPId"));
            startActivity(intent);
        }
    }

    /**
     * Sends the app id and the installed version name. The reply is handled in handle, which
     * passes its Data object to updateAppVersion, or shows the server message on failure.
     */
    private void checkAppVersion(){
        CheckVersionBusiness business = new CheckVersionBusiness(this);
        try {
            //向当前应用的服务端器请求版本信息
            business.GetMobileVersion(BusiUtil.getAppId(), AndroidUtil.getAppVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
