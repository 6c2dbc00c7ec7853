/*
 * Routes business requests, given as a JSON body and a relative or absolute URL, either to the
 * remote server over HTTP POST or to local handlers backed by SQLite, and answers with a JSON
 * object. For network and handler errors it builds failure objects itself instead of throwing.
 * sendMessage is the entry point: from the user's online-pattern preference,
 * BaseActivity.login_flag, the phone-login checks and the monitoredUrls set, it picks one of
 * several sources. These are settings from UserLoginInfo, the local search-history table, an
 * offline handler loaded by reflection, or sendOnlineRequest. sendOnlineRequest starts from
 * getHttpPost, signs the request, sends it through one of two lazily built shared clients, decodes
 * gzip and maps each network failure to one of the Network_Error_Tips messages. The static
 * clients, the performance hit builder and the monitored URL set are shared by all instances.
 */
package com.obbedor.app.core.message;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.man.network.MANNetworkPerformanceHitBuilder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.db.OverallSearchLocalDataDBHelper;
import com.obbedor.app.core.db.SqlBuilder;
import com.obbedor.app.core.service.UpDateDataIntentService;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSender {

    /**
     * Messages put into failure responses by sendOnlineRequest: Tips1 for socket or connect
     * timeouts, Tips2 when the server sends no response, Tips3 for protocol, host-connect and
     * unknown-host errors, Tips4 for other socket errors and Tips5 for any other exception.
     */
    public static final String Network_Error_Tips1 = "连接服务器超时,请检查网络是否设置正常!";
    public static final String Network_Error_Tips2 = "连接服务器失败,服务器无响应!";
    public static final String Network_Error_Tips3 = "网络连接失败，请检查网络设置!";
    public static final String Network_Error_Tips4 = "您的网络目前不稳定,请重试!";
    public static final String Network_Error_Tips5 = "请求数据时遇到点麻烦,请稍后再试!";

    /**
     * Shared client with 200-second timeouts, created on the first getHttpClient call and reused
     * by later online requests except the version check.
     */
    private static HttpClient mainHttpClient = null;
    /**
     * Shared client with 30-second timeouts, used by sendOnlineRequest only for URLs containing
     * "Mobile/GetMobileVersion".
     */
    private static HttpClient shortHttpClient = null;
    /**
     * Performance hit builder, created on the first request routed through the forced-login or
     * monitored branch of sendMessage and never reset; each use calls hitRequestStart, then
     * hitRequestEndWithLoadBytes and build.
     */
    private static MANNetworkPerformanceHitBuilder hitBuilder = null;
    /**
     * URLs sent online with performance recording when the online-pattern preference and login
     * flag are both off; apart from the phone login, their bodies also get the common request
     * fields even then. Entries are compared to the url argument with equals, so each one only
     * matches a url passed in exactly the same form.
     */
    private static final Set<String> monitoredUrls = new HashSet<>();

    static {
        // Filled once when the class loads; the APPUrl and JoyinWiseApplication values are copied
        // in at that moment, so later changes to those fields do not reach this set.
        monitoredUrls.add("Product/ProductStock");
        monitoredUrls.add("Sys/GetMenuActivity");
        monitoredUrls.add("IO/CheckIOState");
        monitoredUrls.add("RecommendApp/GetList");
        monitoredUrls.add("Activity/GetSplash");
        monitoredUrls.add("Activity/GetList");
        monitoredUrls.add("RecommendApp/ClickRecord");
        monitoredUrls.add("syn/checkupdatatime");
        monitoredUrls.add("Report/ReportMain");
        monitoredUrls.add("ManagementReport/Sale");
        monitoredUrls.add("ManagementReport/Total");
        monitoredUrls.add("ManagementReport/Profit");
        monitoredUrls.add("ManagementReport/Stock");
        monitoredUrls.add("ManagementReport/Money");
        monitoredUrls.add("ManagementReport/ClientSale");
        monitoredUrls.add("ManagementReport/EmployeeSale");
        monitoredUrls.add("Report/EmployeePerformanceDetailReport");
        monitoredUrls.add("Report/EmployeePerformanceReport");
        monitoredUrls.add("Report/ProfitReport");
        monitoredUrls.add("Report/ProductSaleDetailReport");
        monitoredUrls.add("Report/ProductSaleChartReport");
        monitoredUrls.add("Report/ProductSaleListReport");
        monitoredUrls.add("Report/ProductBuyDetailReport");
        monitoredUrls.add("Report/ProductBuyListReport");
        monitoredUrls.add("Report/ProductBuyReport");
        monitoredUrls.add("Report/ProductSaleReport");
        monitoredUrls.add("Report/ClientSaleDetailReport");
        monitoredUrls.add("Common/QueryBranchList");
        monitoredUrls.add("Report/InventoryDetail");
        monitoredUrls.add("Report/DayReport");
        monitoredUrls.add("Report/Inventory");
        monitoredUrls.add("Report/DayReportDetail");
        monitoredUrls.add("ProductStock/QueryProductStockDetail");
        monitoredUrls.add("Common/QueryCommonProductInfoByBarCode");
        monitoredUrls.add(APPUrl.URL_QuerySaleDataForHome);
        monitoredUrls.add(APPUrl.URL_QueryVisitTrend);
        monitoredUrls.add(APPUrl.URL_QueryInvClient);
        monitoredUrls.add(APPUrl.URL_QueryClientComponent);
        monitoredUrls.add(APPUrl.URL_QueryInvClientDetail);
        monitoredUrls.add(APPUrl.URL_QueryClientComponentDetail);
        monitoredUrls.add(APPUrl.URL_QuerySitudation);
        monitoredUrls.add(APPUrl.URL_GetContactPoint);
        monitoredUrls.add(APPUrl.URL_GenShortUrlByUrl);
        monitoredUrls.add(APPUrl.URL_QUERY_ORDERPLUSCONFIIGSSRT);
        monitoredUrls.add(APPUrl.URL_Common_queryMobilePayEndDate);
        monitoredUrls.add("syn/checkCanDownloadAllData");
        monitoredUrls.add(APPUrl.URL_checkVerificationCode);
        monitoredUrls.add(APPUrl.URL_QUERY_COMMODITY_DESCRIPTION);
        monitoredUrls.add(APPUrl.URL_QUERY_COMMODITY_RELATE);
        monitoredUrls.add("Register/NewSession");
        monitoredUrls.add("Mobile/GetMobileVersion");
        monitoredUrls.add("Verify/Image");
        monitoredUrls.add("Register/Submit");
        monitoredUrls.add("Register/Yzm");
        monitoredUrls.add("Register/SubmitPhone");
        monitoredUrls.add("ReceiveAndPay/GenBill");
        monitoredUrls.add("Sale/GenBill");
        monitoredUrls.add("Buy/GenBill");
        monitoredUrls.add("BuyReturn/GenBill");
        monitoredUrls.add("SaleReturn/GenBill");
        monitoredUrls.add("LoginPhone/LoginPhone");
        monitoredUrls.add(APPUrl.URL_CheckLoginPassword);
        monitoredUrls.add("UpdateUser/UpdateUser");
        monitoredUrls.add("SqlLite/QuerySqlLiteDB");
        monitoredUrls.add("SqlLite/UploadSqlLiteDB4");
        monitoredUrls.add("User/UpdatePassword");
        monitoredUrls.add("News/GetTopNews");
        monitoredUrls.add("News/GetNewsById");
        monitoredUrls.add("News/ReadedNews");
        monitoredUrls.add("FindPassword/SetNewPasswordBySms");
        monitoredUrls.add("FindPassword/FindPhoneSendSms");
        monitoredUrls.add("SystemConfig/UploadContactLogo");
        monitoredUrls.add(APPUrl.URL_UpdateContactName);
        monitoredUrls.add("Common/UploadImage");
        monitoredUrls.add("System/SubmitFeedback");
        monitoredUrls.add(JoyinWiseApplication.order_url);
        monitoredUrls.add(JoyinWiseApplication.sale_pay_url);
        monitoredUrls.add(JoyinWiseApplication.sale_pay_url_order);
        monitoredUrls.add(JoyinWiseApplication.sale_pay_url_order + "orderstate/getorderstatebybuddinessid");
        monitoredUrls.add(JoyinWiseApplication.sale_pay_url_order + "closeorder/close");
        monitoredUrls.add(JoyinWiseApplication.sale_pay_url_order + "neworder/createneworder");
        monitoredUrls.add(JoyinWiseApplication.sale_pay_url_order + "scancodepay/getQrcode");
        monitoredUrls.add(JoyinWiseApplication.sale_pay_url_order + "barcode/getbarcode");
        monitoredUrls.add(JoyinWiseApplication.sale_pay_url_order + "orderstaus/getorderstaus");
        monitoredUrls.add("Sale/ReportTotal");
        monitoredUrls.add("WriteOff/QueryList");
        monitoredUrls.add("WriteOff/Add");
        monitoredUrls.add("WriteOff/QueryBillList");
        monitoredUrls.add("WriteOff/WriteBack");
        monitoredUrls.add("WriteOff/Detail");
        monitoredUrls.add("ReceiveAndPay/RemoveReceivePay");
        monitoredUrls.add("ReceiveAndPay/queryReceivePayAdd");
        monitoredUrls.add("ReceiveAndPay/GetOverDuePayDate");
        monitoredUrls.add("ReceivePay/QueryReceivePayByCSId");
        monitoredUrls.add("ReceiveAndPay/QueryReceivePayList");
        monitoredUrls.add("ReceiveAndPay/AddReceivePay");
        monitoredUrls.add("ReceivePay/QueryReceivePayByCSId");
        monitoredUrls.add("ReceiveAndPay/ReceivePayDetail");
        monitoredUrls.add("AccountPeriod/QueryClientOverdueInfo");
        monitoredUrls.add("AccountPeriod/QueryIsOverdueByClient");
        monitoredUrls.add(APPUrl.URL_SetSysConfig);
        monitoredUrls.add("Activity/GetHome");
        monitoredUrls.add(APPUrl.URL_ContactPoint_queryPointDetail);
        monitoredUrls.add(APPUrl.URL_ContactPoint_queryPointDetailPage);
        monitoredUrls.add(APPUrl.URL_PointCurrentMonthSignDaysList);
        monitoredUrls.add(APPUrl.URL_PointSign);
        monitoredUrls.add(APPUrl.URL_OverTask);
        monitoredUrls.add(APPUrl.URL_GetPYGToken);
        monitoredUrls.add(APPUrl.URL_GetWBGToken);
        monitoredUrls.add(APPUrl.URL_SaveBuriedPointRecord);
        monitoredUrls.add(APPUrl.URL_QueryBalanceTimes);
        monitoredUrls.add(APPUrl.URL_QueryBalanceList);
        monitoredUrls.add(APPUrl.URL_QueryAllSysConfig);
        monitoredUrls.add(APPUrl.URL_CheckHasIOData);
        monitoredUrls.add("Common/UpdateBarCodeHot");
        monitoredUrls.add(APPUrl.URL_QueryBalanceState);
        monitoredUrls.add(APPUrl.URL_QueryStockAmongSobs);
        monitoredUrls.add(APPUrl.URL_CheckShowOnlineOrder);
        monitoredUrls.add(APPUrl.URL_UPDATE_TRADE);
        monitoredUrls.add(APPUrl.URL_QueryOrderPlusCustom);
        monitoredUrls.add(APPUrl.URL_ONLINE_STORE_QUERY_SETTING);
        monitoredUrls.add(APPUrl.URL_ONLINE_STORE_SAVE_SETTING);
        monitoredUrls.add(APPUrl.URL_QueryGetInvitationQRCodeImg);
        monitoredUrls.add(APPUrl.URL_GetProductQRCodeImg);
        monitoredUrls.add(APPUrl.URL_QueryNewNoAuditClientCount);
        monitoredUrls.add(APPUrl.URL_GetShareStickerInfo);
        monitoredUrls.add(APPUrl.URL_GetProductSalePrice);
    }

    /**
     * 获取HttpPost
     */
    public static HttpPost getHttpPost(String str_url) {
        // Builds the base POST with browser-like headers; sendOnlineRequest adds content type,
        // signing and token headers on top of it.
        HttpPost httpPost = new HttpPost(str_url);
        httpPost.addHeader(
                "User-Agent",
                "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
        httpPost.addHeader("Accept-Language", "zh-CN");
        // setHeader is used so that the second transNo set in sendOnlineRequest replaces this one;
        // the value actually sent is therefore the one that goes into the Sign header.
        String transNo = UUID.randomUUID().toString();
        httpPost.setHeader("transNo", transNo);
        // Because gzip is requested, the response body may be compressed, which is why
        // sendOnlineRequest checks the Content-Encoding header before reading.
        httpPost.addHeader("Accept-Encoding", "gzip, deflate");
        httpPost.addHeader("Accept", "application/json, text/javascript, */*; q=0.01");
        return httpPost;
    }

    /**
     * Returns mainHttpClient, building it on the first call with 200-second timeouts, Expect:
     * 100-continue, no stale-connection check, no automatic redirects, TCP_NODELAY and a
     * thread-safe pool of at most 10 connections. The https port comes from a string resource, so
     * BaseActivity.baseAct must already be set; if building throws, an unstored DefaultHttpClient
     * is returned and the next call tries to build again.
     */
    public static HttpClient getHttpClient() {
        try {
            if (mainHttpClient == null) {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                HttpParams p = new BasicHttpParams();
                p.setParameter("http.protocol.allow-circular-redirects", true);
                HttpConnectionParams.setConnectionTimeout(p, 200000);//连接超时
                HttpConnectionParams.setSoTimeout(p, 200000);//读取超时

                HttpProtocolParams.setUseExpectContinue(p, true);
                HttpConnectionParams.setStaleCheckingEnabled(p, false);
                // Redirects are not followed, so a 3xx answer reaches sendOnlineRequest as a
                // non-200 status and becomes a failure response.
                HttpClientParams.setRedirecting(p, false);
                HttpConnectionParams.setTcpNoDelay(p, true);

                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));

                // The http_server_port resource is converted with StringUtil.StringToInt; both
                // clients register the same port for https, while plain http stays on 80.
                int sslPort = StringUtil.StringToInt(BaseActivity.baseAct
                        .getResources().getString(R.string.http_server_port));
                registry.register((new Scheme("https", sf, sslPort)));
                ConnManagerParams.setMaxTotalConnections(p, 10);
                ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
                        p, registry);
                mainHttpClient = new DefaultHttpClient(ccm, p);
            }
            return mainHttpClient;

        } catch (Exception e) {
            // The fallback client has default settings, so the timeouts, pool size and https port
            // above do not apply to it.
            return new DefaultHttpClient();
        }
    }

    /**
     * Same setup as getHttpClient but with 30-second timeouts and stored in shortHttpClient; the
     * same unstored DefaultHttpClient fallback applies when building fails.
     */
    public static HttpClient getShortHttpClient() {
        try {
            if (shortHttpClient == null) {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                HttpParams p = new BasicHttpParams();
                p.setParameter("http.protocol.allow-circular-redirects", true);
                // 30000 ms means a stalled version check fails with Network_Error_Tips1 after 30
                // seconds instead of the 200 seconds the main client would wait.
                HttpConnectionParams.setConnectionTimeout(p, 30000);
                HttpConnectionParams.setSoTimeout(p, 30000);

                HttpProtocolParams.setUseExpectContinue(p, true);
                HttpConnectionParams.setStaleCheckingEnabled(p, false);
                HttpClientParams.setRedirecting(p, false);
                HttpConnectionParams.setTcpNoDelay(p, true);

                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));

                int sslPort = StringUtil.StringToInt(BaseActivity.baseAct
                        .getResources().getString(R.string.http_server_port));
                registry.register((new Scheme("https", sf, sslPort)));
                ConnManagerParams.setMaxTotalConnections(p, 10);
                ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
                        p, registry);
                shortHttpClient = new DefaultHttpClient(ccm, p);
            }

            return shortHttpClient;

        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    /**
     * Optionally adds the common request fields, works out whether a phone login must go online,
     * then picks one handler through an ordered else-if chain and logs the response and elapsed
     * time under a per-call token. The order decides the route: with the online-pattern preference
     * on, even LoginPhone/LoginPhone goes straight to sendOnlineRequest without performance
     * recording.
     */
    public JSONObject sendMessage(Activity activity, JSONObject rqJson, String url) {

        // The service is fetched lazily here because the forced-login and monitored branches send
        // their hits through its default tracker.
        if (JoyinWiseApplication.manService == null) {
            JoyinWiseApplication.manService = MANServiceProvider.getService();
        }
        // Random token used only to tie the request and response log lines of this call together.
        String tokenStr = UUID.randomUUID().toString();
        JSONObject rpJson = new JSONObject();
        // The common fields are added for every URL except the phone login, when the user's
        // online-pattern preference is on (true is passed as the default) or the URL is monitored.
        // The preference key is the lower-cased user id followed by
        // APPConstants.IsOnlinePatternKey, so each user has a separate setting.
        if (!url.equals("LoginPhone/LoginPhone") && (BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true) || monitoredUrls.contains(url))){
            try {
                // rqJson is replaced by the enriched object, so rqStr and every handler see the
                // added fields; on JSONException the original body is kept.
                rqJson = BusiUtil.getCommonRequestJson(rqJson);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // rqStr is what the handlers receive; those needing a JSONObject parse it again, so they
        // work on their own copy rather than on rqJson.
        String rqStr = rqJson.toString();

        LogUtil.e("TAG", "tokenStr = " + tokenStr + "：url:" + url);
        LogUtil.show("TAG", "tokenStr = " + tokenStr + "：rqStr:" + rqStr);


        // Timing starts after the request logging, so the reported duration covers routing, the
        // handler and the response logging.
        long startTime = System.currentTimeMillis();

        boolean isOnline = false;

        /*** 是否必须走在线模式 ***/
        boolean isMustLoginOnLine = false;

        boolean isHasLocalData = false;

        // Only the phone login computes isMustLoginOnLine, so no other URL can ever reach the
        // forced-login branch of the chain below.
        if (url.equals("LoginPhone/LoginPhone")) {
            String userPhone = "";
            try {
                // If UserPhone is missing, the phone stays an empty string and the local lookup
                // below searches for an empty login name.
                JSONObject rpObj = new JSONObject(rqStr);
                userPhone = rpObj.getString("UserPhone");
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            // isOnline is only logged; routing does not depend on it.
            isHasLocalData = JoyinWiseApplication.isHasLoalUserData();
            isOnline = JoyinWiseApplication.isOnline();
            // Without local user data, the login must go online when sys_local_user has no row for
            // this phone; with local data, it must go online only for that phone's first login.
            if(!isHasLocalData){
                //查询本地sqlite,是否存在该 账套&用户 的登录数据
                String sql = "select login_password,pwd_type from sys_local_user where login_name='"+ escapeSql(userPhone) +"'";
                Log.e("TAG", "sql:" + sql);
                try {
                    // A null result means no stored row; a JSONException leaves isMustLoginOnLine
                    // false, so the login may still proceed offline.
                    isMustLoginOnLine = (LoginUserDBHelper.queryJSONObject(sql, null) == null);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }else{
                boolean isFirstTime = BusiUtil.isFirstTimeLogin(userPhone);
                if (isFirstTime) {
                    isMustLoginOnLine = true;
                }
            }
        }

        // When the server is reachable, the phone login is forced online regardless of the local
        // checks above.
        boolean isServerCanConnection = JoyinWiseApplication.isServer_can_connection();

        if (isServerCanConnection) {
            if (url.equals("LoginPhone/LoginPhone")) {
                isMustLoginOnLine = true; //必须要走在线模式
            }
        }

        LogUtil.d("MessageSender", "isOnline=" + isOnline + ":isHasLocalData=" + isHasLocalData
                + ":isServerCanConnection=" + isServerCanConnection
                + ":isMustLoginOnLine=" + isMustLoginOnLine);

        // The chain is tried top to bottom and the first match wins: local answers for account
        // state and settings, then the online-pattern or logged-in route, the forced online login,
        // the offline login, monitored online URLs, and finally the reflected offline handlers.
        try {
            // For every product type except 2, the account-state query is answered locally with
            // Data 1 in a success envelope, without contacting the server.
            if (BusiUtil.getProductType() != 2 && url.equals(APPUrl.URL_SaleAndStorage_StoreReserve_GetSOBState)) {
                rpJson = new JSONObject("{\"Data\":1,\"IsSuccess\":true,\"RequstState\":\"0\",\"Message\":\"获取账套状态成功\"}");
            } else if (url.equals(APPUrl.URL_Config_Sn)) { //是否开通商品序列号
                // These settings URLs are answered from UserLoginInfo through buildConfigResponse,
                // with the config code fixed by the URL.
                rpJson = buildConfigResponse("IsOpenProductNum");
            } else if (url.equals(APPUrl.URL_SysConfig_PriceDecimalDigits)) { //价格精度
                rpJson = buildConfigResponse("PriceDecimalDigits");
            } else if (url.equals(APPUrl.URL_Config_TaxRate_Buy)) { //是否开通采购含税
                rpJson = buildConfigResponse("IsOpenBuyTaxRate");
            } else if (url.equals(APPUrl.URL_Config_TaxRate_Sale)) { //是否开通销售含税
                rpJson = buildConfigResponse("IsOpenSaleTaxRate");
            } else if (url.equals(APPUrl.URL_SysConfig_AutoCompleteSaleReceAmt)) { //是否开启销售自动完成收款开关
                rpJson = buildConfigResponse("AutoCompleteSaleReceAmt");
            } else if (url.equals(APPUrl.URL_SysConfig) && isSupportedConfigCode(rqJson.getString("ConfigCode"))) { //是否支持的获取参数
                rpJson = buildConfigResponse(rqJson.getString("ConfigCode"));
            } else if (BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true) ||BaseActivity.login_flag) {
                switch (url) {
                    case "OverallSearch/QuerySearchHistoryList"://查询搜索记录
                        rpJson = querySearchHistoryList(new JSONObject(rqStr));
                        break;
                    case "OverallSearch/SaveSearchHistory"://保存搜索记录
                        rpJson = saveSearchHistory(new JSONObject(rqStr));
                        break;
                    case "OverallSearch/DeleteSearchHistoryList"://清空搜索历史
                        rpJson = deleteSearchHistory(new JSONObject(rqStr));
                        break;
                    default:
                        // No performance hit is recorded on this route, even for URLs in
                        // monitoredUrls.
                        rpJson = sendOnlineRequest(rqStr, url); //要执行在线模式的url
                        break;
                }
            } else if (isMustLoginOnLine) { //必须要走在线模式的 url
                if (hitBuilder == null) {
                    // The host name given to the builder depends on LogUtil.isReal(); once
                    // created, the builder keeps that host for the rest of the process.
                    if (!LogUtil.isReal())
                        hitBuilder = new MANNetworkPerformanceHitBuilder("test-server.example", "POST");
                    else
                        hitBuilder = new MANNetworkPerformanceHitBuilder("api-server.example", "POST");
                }
                hitBuilder.hitRequestStart();
                LogUtil.d("MessageSender", "在线登录");
                // The size recorded afterwards is the byte length of the response JSON text in the
                // platform charset, not the bytes received from the network.
                rpJson = sendOnlineRequest(rqStr, url);
                //埋点
                hitBuilder.hitRequestEndWithLoadBytes(rpJson.toString().getBytes().length);
                //请求结束调用
                JoyinWiseApplication.manService.getMANAnalytics().getDefaultTracker().send(hitBuilder.build());
            } else if (url.equals("LoginPhone/LoginPhone")) {
                // A phone login that is not forced online goes to the offline handler mapped for
                // this URL. The phone login is also in monitoredUrls but always stops at this
                // branch first.
                LogUtil.d("MessageSender", "离线登录");
                rpJson = handleOfflineRequest(activity, rqStr, url); //要执行离线模式的url
            } else if (monitoredUrls.contains(url)) {
                // Monitored URLs go online with the same performance recording as the forced
                // login.
                if (hitBuilder == null) {
                    if (!LogUtil.isReal())
                        hitBuilder = new MANNetworkPerformanceHitBuilder("test-server.example", "POST");
                    else
                        hitBuilder = new MANNetworkPerformanceHitBuilder("api-server.example", "POST");
                }
                hitBuilder.hitRequestStart();
                rpJson = sendOnlineRequest(rqStr, url);
                //埋点
                hitBuilder.hitRequestEndWithLoadBytes(rpJson.toString().getBytes().length);
                //请求结束调用
                JoyinWiseApplication.manService.getMANAnalytics().getDefaultTracker().send(hitBuilder.build());
            } else {
                // Every remaining URL goes to the offline handler registered in APPUrl, or gets
                // the offline error response if none is registered.
                rpJson = handleOfflineRequest(activity, rqStr, url); //要执行离线模式的url
            }
        } catch (JSONException e) {
            // A JSONException in any branch leaves rpJson as it was, which is the empty object
            // unless a branch had already assigned it.
            ThrowableExtension.printStackTrace(e);
        }

        // 打印返回数据
        LogUtil.show("MessageSender", "tokenStr = " + tokenStr + "：rpstr:" + rpJson.toString());
        LogUtil.show("MessageSender", String.format(Locale.CHINA, "tokenStr = %s：请求运行时间:%d毫秒", tokenStr, System.currentTimeMillis() - startTime));

        return rpJson;
    }

    /**
     * 判断是否是支持的获取参数值的接口
     *
     * @param configCode
     * @return
     */
    private boolean isSupportedConfigCode(String configCode) {
        // The set is rebuilt on every call; its 15 codes are exactly the cases handled by
        // getConfigValue, so every accepted code gets a value read from UserLoginInfo rather than
        // the "0" fallback.
        Set<String> supportedCodes = new HashSet<>();
        supportedCodes.add("IsOpenIO");
        supportedCodes.add("IsAllowNegativeInventory");
        supportedCodes.add("IsOpenMultipleWarehouse");
        supportedCodes.add("IsOpenProductNum");
        supportedCodes.add("IsOpenAccountPeriod");
        supportedCodes.add("IsOpenWriteOff");
        supportedCodes.add("IsCheckSalePrice");
        supportedCodes.add("CountDecimalDigits");
        supportedCodes.add("PriceDecimalDigits");
        supportedCodes.add("IsOpenBuyTaxRate");
        supportedCodes.add("IsOpenSaleTaxRate");
        supportedCodes.add("AutoCompleteSaleReceAmt");
        supportedCodes.add("CommonUnitNumber");
        supportedCodes.add("IsShareCustomer");
        supportedCodes.add("IsShareSupplier");

        return supportedCodes.contains(configCode);
    }

    /**
     * 构建配置响应
     *
     * @param configCode
     * @return
     * @throws JSONException
     */
    private JSONObject buildConfigResponse(String configCode) throws JSONException {
        // Wraps one setting in a success envelope with RequstState "0"; Data holds the code, its
        // value and a TaxRate that is empty except for enabled tax-rate codes. Example:
        // IsOpenSaleTaxRate enabled at 13.0 gives ConfigValue "1" and TaxRate "13.0".
        JSONObject response = new JSONObject();
        response.put("Message", "获取系统设置成功");
        response.put("RequstState", "0");
        response.put("IsSuccess", true);

        JSONObject data = new JSONObject();
        data.put("ConfigCode", configCode);
        data.put("ConfigValue", getConfigValue(configCode));
        data.put("TaxRate", getTaxRateValue(configCode));

        response.put("Data", data);
        return response;
    }

    /**
     * Only the two tax-rate codes can produce a rate, and only while that tax is enabled;
     * Double.toString gives text such as "13.0", and every other case returns the empty string.
     */
    private String getTaxRateValue(String configCode) {
        String taxRate = "";
        if (configCode.equals("IsOpenBuyTaxRate")) {
            if (UserLoginInfo.getInstances().getIsOpenBuyTaxRate()) {
                taxRate = Double.toString(UserLoginInfo.getInstances().getBuyTaxRate());
            }
        } else if (configCode.equals("IsOpenSaleTaxRate")) {
            if (UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
                taxRate = Double.toString(UserLoginInfo.getInstances().getSaleTaxRate());
            }
        }
        return taxRate;
    }

    /**
     * 根据配置代码获取配置值
     *
     * @param configCode
     * @return
     */
    private String getConfigValue(String configCode) {
        // Unknown codes keep the "0" default. Boolean settings become "1" or "0", and digit or
        // count settings become their decimal text; for example, a price precision of 2 gives "2".
        String configValue = "0";

        switch (configCode) {
            case "IsOpenIO":
                configValue = UserLoginInfo.getInstances().getIsOpenIO() ? "1" : "0";
                break;
            case "IsAllowNegativeInventory":
                configValue = UserLoginInfo.getInstances().getIsAllowNegativeInventory() ? "1" : "0";
                break;
            case "IsOpenMultipleWarehouse":
                configValue = UserLoginInfo.getInstances().getIsOpenMultiWarehouse() ? "1" : "0";
                break;
            case "IsOpenProductNum":
                configValue = UserLoginInfo.getInstances().getIsOpenSN() ? "1" : "0";
                break;
            case "IsOpenAccountPeriod":
                configValue = UserLoginInfo.getInstances().getIsOpenAccountPeriod() ? "1" : "0";
                break;
            case "IsOpenWriteOff":
                configValue = UserLoginInfo.getInstances().getIsOpenWriteOff() ? "1" : "0";
                break;
            case "IsCheckSalePrice":
                configValue = UserLoginInfo.getInstances().getIsCheckSalePrice() ? "1" : "0";
                break;
            case "CountDecimalDigits":
                configValue = Integer.toString(UserLoginInfo.getInstances().getCountDecimalDigits());
                break;
            case "PriceDecimalDigits":
                configValue = Integer.toString(UserLoginInfo.getInstances().getPriceDecimalDigits());
                break;
            case "IsOpenBuyTaxRate":
                configValue = UserLoginInfo.getInstances().getIsOpenBuyTaxRate() ? "1" : "0";
                break;
            case "IsOpenSaleTaxRate":
                configValue = UserLoginInfo.getInstances().getIsOpenSaleTaxRate() ? "1" : "0";
                break;
            case "AutoCompleteSaleReceAmt":
                configValue = UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt() ? "1" : "0";
                break;
            case "CommonUnitNumber":
                configValue = Integer.toString(UserLoginInfo.getInstances().getCommonUnitNumber());
                break;
            case "IsShareCustomer":
                configValue = UserLoginInfo.getInstances().getIsShareCustomer() ? "1" : "0";
                break;
            case "IsShareSupplier":
                configValue = UserLoginInfo.getInstances().getIsShareSupplier() ? "1" : "0";
                break;
        }

        return configValue;
    }

    /**
     * 转义SQL字符串常量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each single quote keeps the value inside its SQL string literal, e.g. it's
        // becomes it''s; null is passed through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Records a search keyword for the current user and type in the local T_History table,
     * updating the time of an existing entry instead of adding a duplicate. It then deletes the
     * oldest entry once that user and type exceed 100. Errors come back as a failure JSON carrying
     * the exception message rather than being thrown.
     */
    public JSONObject saveSearchHistory(JSONObject rqJson) {
        JSONObject returnRp = new JSONObject();
        try {
            // The space between date and time is replaced by "T" before storing; the queries on
            // this table sort HisDate through SQLite's datetime().
            String nowDate = StringUtil.toDateTimeStr(new Date()).replace(" ", "T");

            String wordStr = rqJson.getString("HisKey");
            String hisType = rqJson.getString("HisType");
            String userId = UserLoginInfo.getInstances().getUserId();

            // Matching on key, user and type means the same keyword can be stored once for each
            // history type.
            String sql = "select * from T_History where HisKey='" + escapeSql(wordStr) + "' and UserId='" + userId + "' and HisType='" + escapeSql(hisType) + "'";
            JSONObject searchObj = OverallSearchLocalDataDBHelper.queryJSONObject(sql, null);

            // An existing row keeps its HisId and only gets a new HisDate, so repeating a search
            // moves the keyword to the top of the newest-first list.
            if (searchObj != null && searchObj.length() > 0) {//如果已存在，则更新时间到最新
                searchObj.put("HisDate", nowDate);
                sql = SqlBuilder.buildUpdateJSON(searchObj, "T_History", "HisId");
            } else {//否则，插入
                // Pinyin initials are stored in HisKeyPY so querySearchHistoryList can also match
                // typed initials.
                String py = StringUtil.getFirstPinYin(wordStr);
                searchObj = new JSONObject();
                searchObj.put("HisKey", wordStr);
                searchObj.put("HisType", hisType);
                // A new random HisId is the key later used for updates and for deleting the oldest
                // row.
                searchObj.put("HisId", UUID.randomUUID().toString());
                searchObj.put("HisDate", nowDate);
                searchObj.put("UserId", userId);
                searchObj.put("HisKeyPY", py);
                sql = SqlBuilder.buildInsertJSON(searchObj, "T_History");
                // If the generated statement ends with the "@#$!" marker, everything from the
                // marker's first occurrence onward is dropped before execution.
                sql = sql.endsWith("@#$!") ? sql.substring(0, sql.indexOf("@#$!")) : sql;
            }

            // The write happens before the count below, so a newly inserted row is included when
            // deciding whether to trim.
            OverallSearchLocalDataDBHelper.exeSQL(sql);

            // Sorted ascending by date and time, so index 0 is the oldest row.
            sql = "select * from T_History where UserId='" + userId + "' and HisType='" + escapeSql(hisType) + "' order by datetime(HisDate) ASC  ";
            JSONArray lst = OverallSearchLocalDataDBHelper.queryJSONArray(sql, null);

            // At most one row is removed per call: with 100 stored entries, a new keyword makes
            // 101 and the oldest is deleted, leaving 100; updating an existing keyword leaves the
            // count unchanged.
            if (lst != null && lst.length() > 100) {//超过100条时删除最早的一条
                sql = "delete from T_History where HisId='" + lst.getJSONObject(0).getString("HisId") + "'";
                OverallSearchLocalDataDBHelper.exeSQL(sql);
            }

            returnRp.put("IsSuccess", true);
            returnRp.put("Message", "保存搜索记录成功");

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            try {
                // Any failure, including a missing HisKey or HisType in the request, yields
                // IsSuccess false with the exception message.
                returnRp.put(BusinessData.RP_IsSuccess, false);
                returnRp.put("Message", e.getMessage());
            } catch (JSONException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }
        return returnRp;
    }

    /**
     * Returns up to 20 history entries for the current user and type, newest first, in the data
     * field of a success envelope; failures return IsSuccess false with the exception message.
     */
    public JSONObject querySearchHistoryList(JSONObject rqJson) {
        JSONObject returnRp = new JSONObject();
        try {
            String userId = UserLoginInfo.getInstances().getUserId();
            String hisType = rqJson.getString("HisType");
            String word = rqJson.getString("HisKey");
            String sql;
            // Initials of the typed word are computed up front but used only when the word is not
            // empty.
            String pyWord = StringUtil.getFirstPinYin(word);

            // A non-empty word matches entries whose key contains it or whose stored initials
            // contain its initials; "limit 0,20" takes the first 20 rows after sorting.
            if (StringUtil.isStringNotEmpty(word))
                sql = "select * from T_History where HisType='" + escapeSql(hisType) + "' and UserId='" + userId + "' and ( HisKey like '%" + escapeSql(word) + "%' or HisKeyPY like '%" + escapeSql(pyWord) + "%' ) order by datetime(HisDate) desc limit 0,20";
            else
                sql = "select * from T_History where HisType='" + escapeSql(hisType) + "' and UserId='" + userId + "' order by datetime(HisDate) desc limit 0,20";

            JSONArray lstHis = OverallSearchLocalDataDBHelper.queryJSONArray(sql, null);

            // The array from the local database is placed unchanged under BusinessData.PARAM_DATA.
            returnRp.put(BusinessData.PARAM_DATA, lstHis);

            returnRp.put(BusinessData.RP_IsSuccess, true);
            returnRp.put("Message", "获取搜索记录成功");

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            try {
                returnRp.put(BusinessData.RP_IsSuccess, false);
                returnRp.put("Message", e.getMessage());
            } catch (JSONException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }
        return returnRp;
    }

    /**
     * Deletes every history entry of the given type for the current user, leaving other users and
     * types untouched; failures come back as IsSuccess false with the exception message.
     */
    public JSONObject deleteSearchHistory(JSONObject rqJson) {
        JSONObject returnRp = new JSONObject(); //返回的json
        try {
            String userId = UserLoginInfo.getInstances().getUserId();
            String hisType = rqJson.getString("HisType");
            String sql = "delete from T_History where HisType='" + escapeSql(hisType) + "' and UserId='" + userId + "'";

            OverallSearchLocalDataDBHelper.exeSQL(sql);

            returnRp.put(BusinessData.RP_IsSuccess, true);
            returnRp.put("Message", "清除搜索历史成功");

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            try {
                returnRp.put(BusinessData.RP_IsSuccess, false);
                returnRp.put("Message", e.getMessage());
            } catch (JSONException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }
        return returnRp;
    }

    /**
     * 处理离线模式的请求
     *
     * @param activity
     * @param rqStr
     * @param url
     * @return
     */
    private JSONObject handleOfflineRequest(Activity activity, String rqStr, String url) {
        // Runs an offline handler chosen from APPUrl's mapping. The class is loaded by name and
        // created through its no-argument constructor. The named method taking one JSONObject is
        // then invoked with the parsed request, and its return value becomes the response.
        JSONObject rpJson;
        try {
            // Only URLs with a mapping in APPUrl reach a handler; the class and method names come
            // from the same mapping.
            if (APPUrl.hasLDBTrans(url)) {  //调用离线类进行处理
                String transClass = APPUrl.getLDBTransClass(url);
                String transMethod = APPUrl.getLDBTransMethod(url);

                LogUtil.i("TAG getLDBTransClass(离线模式)", transClass);
                LogUtil.i("TAG getLDBTransMethod(离线模式)", transMethod);
                // Failures in class lookup, instantiation, method lookup or the handler itself all
                // end in the catch below with the same error response as an unmapped URL.
                Class<?> ldbTransClass = Class.forName(transClass);

                Object transObj = ldbTransClass.newInstance();

                // The handler must be public and take exactly one JSONObject; its result is cast
                // to JSONObject.
                Method transMethed = ldbTransClass.getMethod(transMethod, JSONObject.class);
                rpJson = (JSONObject) transMethed.invoke(transObj, new JSONObject(rqStr));
                // After a write handled while UserLoginInfo's login flag is false, pending local
                // data may need uploading. The check uses contains, so any URL containing one of
                // these paths qualifies.
                if (!UserLoginInfo.getInstances().getLoginFlag()) {  //如果没有登录 则上传数据
                    if (url.contains("OverallSearch/SaveSearchHistory") || url.contains(APPUrl.URL_StopCustom) ||
                            url.contains(APPUrl.URL_SaveCustom) ||
                            url.contains(APPUrl.URL_RemoveCustomClass) ||
                            url.contains(APPUrl.URL_SaveCustomClass) ||
                            url.contains(APPUrl.URL_BATCH_UPDATE_RELATION_SALESMEN) ||
                            url.contains(APPUrl.URL_SysConfig_AutoCompleteSaleReceAmt) ||
                            url.contains(APPUrl.URL_AUDIT_CLIENT_NO_PASS) ||
                            url.contains(APPUrl.URL_RemoveSupplier) ||
                            url.contains(APPUrl.URL_StopSupplier) ||
                            url.contains(APPUrl.URL_SaveSupplier) ||
                            url.contains(APPUrl.URL_RemoveSupplierClass) ||
                            url.contains(APPUrl.URL_SaveSupplierClass) ||
                            url.contains(APPUrl.URL_SaveIncomeAndPay) ||
                            url.contains(APPUrl.URL_IncomeAndPay_WriteBack) ||
                            url.contains(APPUrl.URL_Project_RemoveProject) ||
                            url.contains(APPUrl.URL_Project_SaveProject) ||
                            url.contains(APPUrl.URL_SaleAndStorage_Buy_SaveBuyBill) ||
                            url.contains(APPUrl.URL_SaleAndStorage_Sale_UpdateSaleInfo) ||
                            url.contains(APPUrl.URL_SaleAndStorage_Sale_UpdateSalePayState) ||
                            url.contains(APPUrl.URL_SaleAndStorage_Buy_WriteBackBuy) ||
                            url.contains(APPUrl.URL_SaleAndStorage_Sale_SaveSale) ||
                            url.contains(APPUrl.URL_SaleAndStorage_Sale_WriteBackSale) ||
                            url.contains(APPUrl.URL_savePrintSetting) ||
                            url.contains(APPUrl.URL_SaleAndStorage_StoreReserve_SaveReserve) ||
                            url.contains("StoreReserve/DeleteReserve") ||
                            url.contains(APPUrl.URL_SaleAndStorage_StoreReserve_ChangeSOBState) ||
                            url.contains(APPUrl.URL_SaleAndStorage_StoreReserve_WriteBack) ||
                            url.contains("StoreReserve/SaveTak") ||
                            url.contains(APPUrl.URL_ClearProductRelation) ||
                            url.contains("StoreReserve/SaveStore") ||
                            url.contains(APPUrl.URL_SaleAndStorage_RemoveMerchandise) ||
                            url.contains(APPUrl.URL_SaleAndStorage_TopMerchandise) ||
                            url.contains(APPUrl.URL_SaleAndStorage_CancleTopMerchandise) ||
                            url.contains(APPUrl.URL_UpdateProductState) ||
                            url.contains(APPUrl.URL_SaleAndStorage_SaveMerchandise) ||
                            url.contains("Common/UpdateBarCodeHot") ||
                            url.contains(APPUrl.URL_SaleAndStorage_SavePropertyText) ||
                            url.contains(APPUrl.URL_SaleAndStorage_delPropertyText) ||
                            url.contains(APPUrl.URL_SaleAndStorage_BuyReturn_SaveBuyReturn) ||
                            url.contains(APPUrl.URL_SaleAndStorage_BuyReturn_WriteBackBuyReturn) ||
                            url.contains(APPUrl.URL_SaleAndStorage_BuyReturn_SnReturn) ||
                            url.contains(APPUrl.URL_SaleAndStorage_SaleReturn_SaveSaleReturn) ||
                            url.contains(APPUrl.URL_SaleAndStorage_SaleReturn_WriteBackSaleReturn) ||
                            url.contains(APPUrl.URL_SaleAndStorage_SaleReturn_SnReturn) ||
                            url.contains("UpdateUser/UpdateUser") ||
                            url.contains(APPUrl.URL_SysConfig) ||
                            url.contains(APPUrl.URL_SaveSysConfig) ||
                            url.contains(APPUrl.URL_SetSysConfig) ||
                            url.contains("Common/UploadImage") ||
                            url.contains(APPUrl.URL_SaveSysConfigSn) ||
                            url.contains(APPUrl.URL_ONLINE_STORE_SAVE_SETTING) ||
                            url.contains(APPUrl.URL_UnitSetting_SaveUnit) ||
                            url.contains(APPUrl.URL_UnitSetting_RemoveUnit) ||
                            url.contains(APPUrl.URL_ProductClassSetting_SaveProductClass) ||
                            url.contains(APPUrl.URL_ProductClassSetting_RemoveProductClass) ||
                            url.contains(APPUrl.URL_Account_SaveAccount) ||
                            url.contains(APPUrl.URL_Account_RemoveAccount) ||
                            url.contains(APPUrl.URL_Account_SaveAccountTran) ||
                            url.contains(APPUrl.URL_Account_RemoveAccountTran) ||
                            url.contains(APPUrl.URL_WareHouse_RemoveWareHouseById) ||
                            url.contains(APPUrl.URL_WareHouse_SaveWareHouse) ||
                            url.contains(APPUrl.URL_Branch_SaveBranch) ||
                            url.contains(APPUrl.URL_WareHouse_UpdateWarehouseLockState) ||
                            url.contains(APPUrl.URL_Branch_RemoveBranchById) ||
                            url.contains(APPUrl.URL_Transfer_RemoveTransfer) ||
                            url.contains(APPUrl.URL_Transfer_SaveTransfer) ||
                            url.contains(APPUrl.URL_IO_IN_Save) ||
                            url.contains(APPUrl.URL_IO_IN_WriteBack) ||
                            url.contains(APPUrl.URL_IO_OUT_Save) ||
                            url.contains(APPUrl.URL_IO_OUT_WriteBack) ||
                            url.contains(APPUrl.URL_IO_OUT_Batch) ||
                            url.contains(APPUrl.URL_Update_LastLookDate) ||
                            url.contains(APPUrl.URL_SaleAndStorage_BuyOrder_AddBuyOrder) ||
                            url.contains(APPUrl.URL_SaleAndStorage_BuyOrder_RemoveBuyOrder) ||
                            url.contains(APPUrl.URL_SaleAndStorage_BuyOrder_UpdateBuyOrderAuditState) ||
                            url.contains(APPUrl.URL_SaleOrder_WriteBackSaleOrder) ||
                            url.contains(APPUrl.URL_SaleOrder_SetSaleAuditState) ||
                            url.contains(APPUrl.URL_SaleOrder_SaveSaleOrder) ||
                            url.contains(APPUrl.URL_SettingLabelPrintConfig) ||
                            url.contains(APPUrl.URL_BATCH_ORDER_ONLINE_BATCH_OPERATE) ||
                            url.contains(APPUrl.URL_PRODUCT_BATCH_SHELF) ||
                            url.contains(APPUrl.URL_BatchUpdateProductLabel)||
                            url.contains(APPUrl.URL_BatchRemoveProductLabel)||
                            url.contains(APPUrl.URL_AddProductRelation)||
                            url.contains(APPUrl.URL_Sale_isPrint)) {
                        // The offline data count runs first; the static DBHelper.hasOffLineData
                        // flag then decides whether the upload service is started.
                        DBHelper.getOffLineDataCount();
                        LogUtil.d("BaseBusiness hasOffLineData", DBHelper.hasOffLineData + "");
                        if (DBHelper.hasOffLineData) {  //如果有数据 则开始服务
                            // The service is started from the activity passed to sendMessage, so
                            // this path needs that activity to be non-null.
                            Intent updateIntent = new Intent(activity, UpDateDataIntentService.class);
                            activity.startService(updateIntent);
                        }
                    }
                }
            } else {
                // Unmapped URLs get IsSuccess false, code "0001" and RequstState "0" without any
                // handler being run.
                rpJson = new JSONObject();
                rpJson.put(BusinessData.RP_IsSuccess, false);
                rpJson.put(BusinessData.RP_Code, "0001");
                rpJson.put(BusinessData.RequstState, "0");
                rpJson.put(BusinessData.RP_Message, "处理离线数据出现错误，请联系客服人员！");
            }
        } catch (Exception e) {
            // Any exception is reported with the same "0001" failure as an unmapped URL, so
            // callers cannot tell the two apart from the response.
            ThrowableExtension.printStackTrace(e);
            rpJson = new JSONObject();
            try {
                rpJson.put(BusinessData.RP_IsSuccess, false);
                rpJson.put(BusinessData.RP_Code, "0001");
                rpJson.put(BusinessData.RequstState, "0");
                rpJson.put(BusinessData.RP_Message, "处理离线数据出现错误，请联系客服人员！");
            } catch (JSONException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }

        return rpJson;
    }

    /**
     * 发送在线请求
     *
     * @param rqStr
     * @param url
     * @return
     */
    private JSONObject sendOnlineRequest(String rqStr, String url) {
        // Sends the body as a signed JSON POST and returns the parsed server JSON only when the
        // status is 200 and the body parses. Every other outcome falls through to a failure object
        // with IsSuccess false, the HTTP status or -1 as code, and a message.
        HttpPost httpPost = null;
        JSONObject rpJson;
        String magStr = "";
        // Stays -1 unless a status line was received, so timeouts and connection errors report
        // code -1 while, for example, a 500 reply reports 500.
        int res_code = -1;

        try {
            // Relative paths are prefixed with APPConstants.WEB_ROOT; a url containing "http"
            // anywhere is used as given.
            if (!url.contains("http"))
                url = APPConstants.WEB_ROOT + url;
            httpPost = getHttpPost(url);
            String tag = BusiUtil.getAppId();
            String secret = BaseActivity.baseAct.getResources().getString(R.string.app_secret_key);
            String transNo = UUID.randomUUID().toString();
            String timeStamp = DateUtil.getTimeStamp();
            httpPost.setHeader("Content-type", "application/json");
            httpPost.setHeader("transNo", transNo);
            httpPost.setHeader("AppId", BusiUtil.getAppId());
            httpPost.setHeader("VersionCode", BaseActivity.baseAct.getResources().getString(R.string.version_code));
            httpPost.setHeader("TimeStamp", timeStamp);
            // The signature is the MD5 of the app id, transNo, the app secret resource and the
            // timestamp concatenated in that order, so the transNo and TimeStamp headers set above
            // must be exactly the values hashed here.
            httpPost.setHeader("Sign", StringUtil.getMD5Str(tag + transNo + secret + timeStamp));
            httpPost.setHeader("Token", UserLoginInfo.getInstances().getToken());

            LogUtil.d("MessageSender(在线模式):", url);
            LogUtil.d("transNo:", transNo);

            StringEntity requestEntity = new StringEntity(rqStr, "UTF-8");
            httpPost.setEntity(requestEntity);
            HttpResponse response;
            // Version checks use the 30-second short client; every other URL uses the shared
            // 200-second client.
            if (url.contains("Mobile/GetMobileVersion")) {//版本获取的默认采用短链
                if (shortHttpClient == null)
                    shortHttpClient = getShortHttpClient();
                response = shortHttpClient.execute(httpPost);
            } else {
                response = getHttpClient().execute(httpPost);
            }
            res_code = response.getStatusLine().getStatusCode();
            String returnData;

            // Any status other than 200, including unfollowed redirects, skips reading the body
            // and produces a failure carrying the status in both message and code.
            if (res_code != 200) {
                magStr = "服务器返回状态不正确。code=" + res_code + "!";
            } else {
                try {
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    InputStream zipIs = is;
                    try {
                        // When the response has no Content-Encoding header, getContentEncoding
                        // returns null and the resulting exception is caught, so the stream is
                        // read as is; the log line treats that as the platform having already
                        // decompressed it.
                        boolean isZip = entity.getContentEncoding().getValue().contains("gzip");
                        if (isZip)
                            zipIs = new GZIPInputStream(is);
                    } catch (Exception e2) {
                        LogUtil.d("MessageSender", "当前环境已支持自动解压");
                    }
                    BufferedInputStream bis = new BufferedInputStream(zipIs);
                    StringBuilder builder = new StringBuilder();
                    // The reader uses the platform default charset, and readLine drops line
                    // breaks, which are only whitespace between JSON tokens.
                    BufferedReader br = new BufferedReader(new InputStreamReader(bis));
                    try {
                        String tempStr = null;
                        while ((tempStr = br.readLine()) != null) {
                            builder.append(tempStr);
                        }
                    } catch (IOException e) {
                        // A read error is only logged; the text read so far is still parsed below,
                        // so a truncated body normally ends in the data-format error.
                        ThrowableExtension.printStackTrace(e);
                    } finally {
                        try {
                            zipIs.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    returnData = builder.toString();
                    // A body that is not a JSON object throws JSONException and becomes the
                    // data-format error message.
                    rpJson = new JSONObject(returnData);
                    // Returning here still runs the finally block, which aborts the request after
                    // the body has been fully read.
                    return rpJson;
                } catch (JSONException e1) {
                    LogUtil.d("TAG", "Exception:" + e1.getMessage());
                    magStr = "服务器返回数据格式错误!";
                }
            }
        } catch (SocketTimeoutException ste) {
            magStr = Network_Error_Tips1;
            LogUtil.d("TAG", Network_Error_Tips1, ste);
        } catch (ConnectTimeoutException ctoe) {
            magStr = Network_Error_Tips1;
            LogUtil.d("TAG", Network_Error_Tips1, ctoe);
        } catch (NoHttpResponseException noHttpResponseException) {
            magStr = Network_Error_Tips2;
            LogUtil.d("TAG", Network_Error_Tips2, noHttpResponseException);
        } catch (ProtocolException protocolException) {
            magStr = Network_Error_Tips3;
        } catch (HttpHostConnectException e) {
            // HttpHostConnectException is a kind of SocketException, so this catch must stay
            // before the SocketException one to give Network_Error_Tips3 instead of Tips4.
            ThrowableExtension.printStackTrace(e);
            magStr = Network_Error_Tips3;
        } catch (SocketException e) {
            ThrowableExtension.printStackTrace(e);
            magStr = Network_Error_Tips4;
        } catch (UnknownHostException e) {
            ThrowableExtension.printStackTrace(e);
            magStr = Network_Error_Tips3;
        } catch (Exception e1) {
            // Anything not matched above, such as a failing resource or header lookup, gets the
            // generic Network_Error_Tips5.
            magStr = Network_Error_Tips5;
            LogUtil.e("TAG", "dd", e1);
        } finally {
            if (httpPost != null) {
                // abort runs on every path, including the successful return, so no connection
                // stays held by this request.
                httpPost.abort();
            }
        }
        // Example: a read timeout produces IsSuccess false, code -1 and Network_Error_Tips1; a 404
        // reply produces code 404 with the status message.
        rpJson = new JSONObject();
        try {
            rpJson.put(BusinessData.RP_IsSuccess, false);
            rpJson.put(BusinessData.RP_Code, res_code);
            rpJson.put(BusinessData.RP_Message, magStr);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return rpJson;
    }
}
