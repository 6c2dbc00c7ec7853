/*
 * Takes a JSON request and a path and returns a JSON result. It first adds common fields (and
 * logged-in fields for every path except login) and cleans a few name and id fields. Depending on
 * the path, it answers locally or posts the request over HTTP. Local answers are a fixed
 * account-set state, a warehouse permission check, system config values read from the
 * UserLoginInfo singleton, and search history kept in a local T_History table. Online calls use
 * one of two lazily built static HttpClient instances and send signed headers. The response body
 * is read, and gunzipped when the server declares gzip, into a JSONObject. Network and parse
 * failures come back as a failure object with one of the message constants below, and every result
 * is logged with the elapsed time.
 */
package com.welsavel.qsm.app.core.message;

import android.app.Activity;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.db.OverallSearchLocalDataDBHelper;
import com.welsavel.qsm.app.core.db.SqlBuilder;
import com.welsavel.qsm.wise.seller.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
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

/**
 * 功能：消息发送接口
 */
public class MessageSender {

    /**
     * User-facing failure messages chosen in sendOnlineRequest: Tips1 for connect timeouts and a
     * second read timeout, Tips2 when no HTTP response arrives, Tips3 for protocol, host-connect
     * and unknown-host errors, Tips4 for other socket errors, and Tips5 for anything else.
     */
    public static final String Network_Error_Tips1 = "连接服务器超时,请检查网络是否设置正常!";
    public static final String Network_Error_Tips2 = "连接服务器失败,服务器无响应!";
    public static final String Network_Error_Tips3 = "网络连接失败，请检查网络设置!";
    public static final String Network_Error_Tips4 = "您的网络目前不稳定,请重试!";
    public static final String Network_Error_Tips5 = "请求数据时遇到点麻烦,请稍后再试!";

    /**
     * Builds a POST with fixed browser-like headers. Accept-Encoding advertises gzip, which
     * parseResponse unwraps. Each call puts a fresh random UUID in transNo; since header names
     * match without case, the TransNo header set later in sendOnlineRequest replaces it.
     */
    public static HttpPost getHttpPost(String url){
        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
        httpPost.addHeader("Accept-Language", "zh-CN");
        httpPost.setHeader("transNo", UUID.randomUUID().toString());
        httpPost.addHeader("Accept-Encoding", "gzip, deflate");
        httpPost.addHeader("Accept", "application/json, text/javascript, */*; q=0.01");
        return httpPost;
    }

    /**
     * Shared long-timeout client, created on the first getHttpClient call and reused afterwards by
     * every caller in the process.
     */
    private static HttpClient httpClient;
    /**
     * Lazily builds the long-timeout client: 200000 ms (200 s) connect and read timeouts,
     * redirects off, and at most 10 pooled connections. Plain http is mapped to port 80 and https
     * to 443 with the browser-compatible hostname verifier. If setup throws, a default
     * DefaultHttpClient is returned but not stored, so the next call tries the full setup again.
     */
    public static HttpClient getHttpClient() {
        try {
            if (httpClient == null) {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                final HttpParams httpParams = new BasicHttpParams();
                httpParams.setParameter("http.protocol.allow-circular-redirects", true);
                HttpConnectionParams.setConnectionTimeout(httpParams, 200000);
                HttpConnectionParams.setSoTimeout(httpParams, 200000);
                // With expect-continue on, the client sends Expect: 100-continue and waits for the
                // server's go-ahead before sending the JSON body.
                HttpProtocolParams.setUseExpectContinue(httpParams, true);

                // Disabling the stale check skips the connection test before each reuse of a
                // pooled connection, saving a round trip per request.
                HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
                HttpClientParams.setRedirecting(httpParams, false);
                HttpConnectionParams.setTcpNoDelay(httpParams, true);

                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", sf, 443));

                // The cap of 10 counts connections to all hosts and both schemes together.
                ConnManagerParams.setMaxTotalConnections(httpParams, 10);
                // The thread-safe manager lets this one static client serve requests from several
                // threads at once.
                ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
                httpClient = new DefaultHttpClient(ccm,httpParams);
            }
            return httpClient;

        } catch (Exception ex) {
            return new DefaultHttpClient();
        }
    }

    /**
     * Shared short-timeout client; sendOnlineRequest uses it only for the mobile version check
     * path.
     */
    private static HttpClient shortHttpClient;
    /**
     * Same setup as getHttpClient except for 30000 ms (30 s) connect and read timeouts, so a
     * version check gives up well before ordinary requests do.
     */
    public static HttpClient getShortHttpClient(){
        try {
            if (shortHttpClient == null) {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                final HttpParams httpParams = new BasicHttpParams();
                httpParams.setParameter("http.protocol.allow-circular-redirects", true);
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                HttpConnectionParams.setSoTimeout(httpParams, 30000);
                HttpProtocolParams.setUseExpectContinue(httpParams, true);

                HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
                HttpClientParams.setRedirecting(httpParams, false);
                HttpConnectionParams.setTcpNoDelay(httpParams, true);

                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", sf, 443));
                ConnManagerParams.setMaxTotalConnections(httpParams, 10);
                ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

                shortHttpClient = new DefaultHttpClient(ccm,httpParams);
            }
            return shortHttpClient;
        } catch (Exception ex) {
            return new DefaultHttpClient();
        }
    }

    /**
     * Entry point for all requests. url must not be null and may be a relative path or a full URL.
     * The returned object is not null: it starts as an empty JSONObject, so a JSONException thrown
     * during routing, for example a SysConfig request without ConfigCode, yields {}.
     */
    public JSONObject sendMessage(Activity activity, JSONObject object, String url) {
        String TAG = "TAG";
        // tokenStr is not sent anywhere; it only ties together the log lines of this one call.
        String tokenStr = UUID.randomUUID().toString();
        String rqStr;
        JSONObject result = new JSONObject();

        // Logged-in fields are added before the common fields, and the login path gets only the
        // common ones. If a BusiUtil call throws, object keeps its previous value and processing
        // continues.
        if(!url.equals("User/Login/Login")){
            try {
                object = BusiUtil.getCommonRequestJsonForAlreadyLogin(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            object = BusiUtil.getCommonRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cleaning happens in place before serialization, so both the string sent online and the
        // local handlers see the replaced values.
        replaceSpecialChars(object);

        // rqStr is a snapshot of the final request; the search-history handlers parse it into a
        // new JSONObject, so they work on a copy.
        rqStr = object.toString();
        LogUtil.e(TAG, "tokenStr = " + tokenStr + "：url:" + url);
        LogUtil.show(TAG, "tokenStr = " + tokenStr + "：rqStr:" + rqStr);

        // Timing starts after the request is built, so the logged duration covers routing, the
        // local or network work and the result logging.
        long from = System.currentTimeMillis();

        if (url.equals("User/Login/Login")) {
            try {
                JSONObject finalObjRequest = new JSONObject(rqStr);
                finalObjRequest.getString("UserPhone");
            } catch (JSONException e) {
            }
        }

        try {
            // Branches are tested in order and the first match wins. When the product type is not
            // 2, GetSOBState is answered locally with a fixed success and Data 1; for product type
            // 2 it falls through to the switch default and goes online.
            if(BusiUtil.getProductType() != 2 && url.equals("User/StoreReserve/GetSOBState")) {
                result = new JSONObject("{\"Data\":1,\"IsSuccess\":true,\"RequstState\":\"0\",\"Message\":\"获取账套状态成功\"}");
            } else if (url.equals("User/Common/IsUserHasWarehousePerm") && object.has("NeedCheckUserId")
                    && object.getString("NeedCheckUserId").equals(UserLoginInfo.getInstances().getUserId())) {
                // Answered locally only when the user being checked is the logged-in user, whose
                // permissions UserLoginInfo holds; a NeedCheckUserId for any other user falls
                // through and goes online.
                result = buildWarehousePermResponse(object);
            } else if (url.equals("User/Config/SN")) {
                // These fixed paths each map to one config code. For example, User/Config/SN is
                // answered with IsOpenProductNum, whose value getConfigValue reads from
                // getIsOpenSN.
                result = buildSysConfigResponse("IsOpenProductNum");
            }else if (url.equals("User/ConfigValue/PriceDecimalDigits")){
                result = buildSysConfigResponse("PriceDecimalDigits");
            } else if (url.equals("User/Config/TaxRateBuy")) {
                result = buildSysConfigResponse("IsOpenBuyTaxRate");
            } else if (url.equals("User/Config/TaxRateSale")) {
                result = buildSysConfigResponse("IsOpenSaleTaxRate");
            } else if (url.equals("User/Common/AutoCompleteSaleReceAmt")) {
                result = buildSysConfigResponse("AutoCompleteSaleReceAmt");
            } else if(url.equals("User/SystemConfig/SysConfig") && isSystemConfigCode(object.getString("ConfigCode"))){
                // The generic config path is served locally only for codes listed in
                // isSystemConfigCode; any other ConfigCode reaches the switch default and is sent
                // online.
                result = buildSysConfigResponse(object.getString("ConfigCode"));
            }else {
                // The three search-history paths are served from the local database and never
                // reach the network; every other path goes through sendOnlineRequest.
                switch (url) {
                    case "User/OverallSearch/QuerySearchHistoryList":
                        result = querySearchHistoryList(new JSONObject(rqStr));
                        break;
                    case "User/OverallSearch/SaveSearchHistory":
                        result = saveSearchHistory(new JSONObject(rqStr));
                        break;
                    case "User/OverallSearch/DeleteSearchHistoryList":
                        result = deleteSearchHistory(new JSONObject(rqStr));
                        break;
                    default:
                        result = sendOnlineRequest(rqStr, url);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs the path, the final request, the current token and the result together.
        LogUtil.show("MessageSender", " pathKey: \n" +
                "接口名称：" + url +
                "\n请求参数：\n" + object.toString() +
                "\nToken：\n" + UserLoginInfo.getInstances().getToken() +
                "\n返回结果：\n" + result.toString());

        String toPrint = result.toString();

        // Results longer than 2000 characters are also logged in 2000-character pieces; for
        // example, a 4500-character result is logged as 2000, 2000 and 500.
        if (toPrint.length() > 2000) {
            while (toPrint.length() > 0) {
                if (toPrint.length() > 2000) {
                    LogUtil.show("MessageSenderLong", toPrint.substring(0, 2000));
                    toPrint = toPrint.substring(2000);
                } else {
                    LogUtil.show("MessageSenderLong", toPrint);
                    toPrint = "";
                }
            }
        }

        long time = System.currentTimeMillis() - from;

        LogUtil.show("MessageSender", String.format(Locale.CHINA, "tokenStr = %s：请求运行时间:%d毫秒", tokenStr, time));

        return result;
    }

    /**
     * 构建仓库权限返回结果
     *
     * @param object 请求对象
     * @return JSONObject 权限查询结果
     * @throws JSONException 异常
     */
    private JSONObject buildWarehousePermResponse(JSONObject object) throws JSONException {
        // Handles two request shapes. With WarehouseIds, each array element gets a Perm boolean
        // added in place and the same array becomes Data; for example, [{"WarehouseId":"A"}]
        // becomes [{"WarehouseId":"A","Perm":true}] when isUserHasPerm allows it. Without it, a
        // single WarehouseId is required and Data is the bare boolean. A missing id throws
        // JSONException, which sendMessage turns into an empty result.
        JSONObject result2 = new JSONObject();
        result2.put("IsSuccess", true);
        result2.put("RequstState", "0");
        result2.put("Message", "查询用户权限成功");

        String needCheckUserId = object.getString("NeedCheckUserId");
        if (object.has("WarehouseIds")) {
            JSONArray array = object.getJSONArray("WarehouseIds");
            for (int i = 0; i < array.length(); i++) {
                JSONObject oTemp = array.getJSONObject(i);
                String warehouseId = oTemp.getString("WarehouseId");
                oTemp.put("Perm", UserLoginInfo.getInstances().isUserHasPerm(needCheckUserId, warehouseId));
            }

            result2.put("Data", array);
        } else {
            String warehouseId = object.getString("WarehouseId");
            result2.put("Data", UserLoginInfo.getInstances().isUserHasPerm(needCheckUserId, warehouseId));
        }

        return result2;
    }

    /**
     * 替换特殊字符
     *
     * @param obj 传输对象
     */
    private void replaceSpecialChars(JSONObject obj) {
        //替换特殊字符
        try {
            // Only these five top-level keys are cleaned, and only when present and non-empty;
            // nested objects are left as they are. A JSONException on one key skips the keys after
            // it.
            if (obj.has("ClientName") && StringUtil.isStringNotEmpty(obj.getString("ClientName"))) {
                obj.put("ClientName", StringUtil.replaceOtherChar(obj.getString("ClientName")));
            }
            if (obj.has("CSName") && StringUtil.isStringNotEmpty(obj.getString("CSName"))) {
                obj.put("CSName", StringUtil.replaceOtherChar(obj.getString("CSName")));
            }

            if (obj.has("SupplierName") && StringUtil.isStringNotEmpty(obj.getString("SupplierName"))) {
                obj.put("SupplierName", StringUtil.replaceOtherChar(obj.getString("SupplierName")));
            }

            if (obj.has("ClientId") && StringUtil.isStringNotEmpty(obj.getString("ClientId"))) {
                obj.put("ClientId", StringUtil.replaceOtherChar(obj.getString("ClientId")));
            }

            if (obj.has("SupplierId") && StringUtil.isStringNotEmpty(obj.getString("SupplierId"))) {
                obj.put("SupplierId", StringUtil.replaceOtherChar(obj.getString("SupplierId")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否在系统配置项内
     *
     * @param systemConfigCode 系统配置项Code
     * @return bool 是否是系统配置项
     */
    private boolean isSystemConfigCode(String systemConfigCode) {
        // Holds the 15 codes that can be answered locally, the same 15 that getConfigValue has
        // cases for. The set is rebuilt on every call and matching is exact and case-sensitive.
        Set<String> set = new HashSet<>();
        set.add("IsOpenIO");
        set.add("IsAllowNegativeInventory");
        set.add("IsOpenMultipleWarehouse");
        set.add("IsOpenProductNum");
        set.add("IsOpenAccountPeriod");
        set.add("IsOpenWriteOff");
        set.add("IsCheckSalePrice");
        set.add("CountDecimalDigits");
        set.add("PriceDecimalDigits");
        set.add("IsOpenBuyTaxRate");
        set.add("IsOpenSaleTaxRate");
        set.add("AutoCompleteSaleReceAmt");
        set.add("CommonUnitNumber");
        set.add("IsShareCustomer");
        set.add("IsShareSupplier");

        return set.contains(systemConfigCode);
    }

    /**
     * 将系统配置存储结果放到返回结果中
     *
     * @param systemConfigCode 系统配置项代码
     * @return JSONObject 返回结果
     * @throws JSONException 异常
     */
    private JSONObject buildSysConfigResponse(String systemConfigCode) throws JSONException {
        // Data carries ConfigCode, ConfigValue and TaxRate. For example, IsOpenBuyTaxRate with the
        // buy rate enabled at 13.0 gives ConfigValue "1" and TaxRate "13.0"; other codes get an
        // empty TaxRate.
        JSONObject result2 = new JSONObject();
        result2.put("Message", "获取系统设置成功");
        result2.put("RequstState", "0");
        result2.put("IsSuccess", true);

        JSONObject data = new JSONObject();
        data.put("ConfigCode", systemConfigCode);
        data.put("ConfigValue", getConfigValue(systemConfigCode));
        data.put("TaxRate", getTaxRate(systemConfigCode));

        result2.put("Data", data);

        return result2;
    }

    /**
     * 获取税率
     *
     * @return String 税率  未启用时为空字符串
     */
    private String getTaxRate(String systemConfigCode) {
        // A rate is returned only for the two tax-rate codes, and only while that rate is enabled;
        // in every other case the result is an empty string. Double.toString formats it, so 13.0
        // becomes "13.0".
        if (systemConfigCode.equals("IsOpenBuyTaxRate")) {
            //采购税率
            if (UserLoginInfo.getInstances().getIsOpenBuyTaxRate()) {
                return Double.toString(UserLoginInfo.getInstances().getBuyTaxRate());
            } else {
                return "";
            }
        } else if (systemConfigCode.equals("IsOpenSaleTaxRate")) {
            //销售税率
            if (UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
                return Double.toString(UserLoginInfo.getInstances().getSaleTaxRate());
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Switches become "1" or "0", and digit or count settings become decimal text, so a price
     * precision of 2 gives "2". A code with no case here keeps the default "0".
     */
    private String getConfigValue(String systemConfigCode) {
        String val = "0";
        switch (systemConfigCode) {
            case "IsOpenIO":
                val = UserLoginInfo.getInstances().getIsOpenIO() ? "1" : "0";
                break;
            case "IsAllowNegativeInventory":
                val = UserLoginInfo.getInstances().getIsAllowNegativeInventory() ? "1" : "0";
                break;
            case "IsOpenMultipleWarehouse":
                val = UserLoginInfo.getInstances().getIsOpenMultiWarehouse() ? "1" : "0";
                break;
            case "IsOpenProductNum":
                val = UserLoginInfo.getInstances().getIsOpenSN() ? "1" : "0";
                break;
            case "IsOpenAccountPeriod":
                val = UserLoginInfo.getInstances().getIsOpenAccountPeriod() ? "1" : "0";
                break;
            case "IsOpenWriteOff":
                val = UserLoginInfo.getInstances().getIsOpenWriteOff() ? "1" : "0";
                break;
            case "IsCheckSalePrice":
                val = UserLoginInfo.getInstances().getIsCheckSalePrice() ? "1" : "0";
                break;
            case "CountDecimalDigits":
                val = Integer.toString(UserLoginInfo.getInstances().getCountDecimalDigits());
                break;
            case "PriceDecimalDigits":
                //单价小数位
                val = Integer.toString(UserLoginInfo.getInstances().getPriceDecimalDigits());
                break;
            case "IsOpenBuyTaxRate":
                //采购税率
                val = UserLoginInfo.getInstances().getIsOpenBuyTaxRate() ? "1" : "0";
                break;
            case "IsOpenSaleTaxRate":
                //销售税率
                val = UserLoginInfo.getInstances().getIsOpenSaleTaxRate() ? "1" : "0";
                break;
            case "AutoCompleteSaleReceAmt":
                //销售完成时自动完成收款配置
                val = UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt() ? "1" : "0";
                break;
            case "CommonUnitNumber":
                //自定义单位
                val = Integer.toString(UserLoginInfo.getInstances().getCommonUnitNumber());
                break;
            case "IsShareCustomer":
                //是否共享客户
                val = UserLoginInfo.getInstances().getIsShareCustomer() ? "1" : "0";
                break;
            case "IsShareSupplier":
                //是否共享供应商
                val = UserLoginInfo.getInstances().getIsShareSupplier() ? "1" : "0";
                break;
        }

        return val;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a '...' literal; for example,
        // O'Neil becomes O''Neil. Null is returned as null, and string concatenation then writes
        // it as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 保存历史搜索记录
     *
     * @param requestObj 请求对象
     * @return JSONObject 返回结果
     */
    public JSONObject saveSearchHistory(JSONObject requestObj) {
        // Adds or refreshes one history entry, then trims old entries. An entry is identified by
        // HisKey, UserId and HisType together, so saving an existing key only moves its HisDate
        // forward.
        JSONObject resultObject = new JSONObject();

        try {
            Date now = new Date();
            // Every space becomes T, so a date and time separated by a space takes the T-separated
            // form that SQLite's datetime() reads in the ordering queries.
            String nowStr = StringUtil.toDateTimeStr(now);
            nowStr = nowStr.replace(" ", "T");

            String HisKey, HisType, UserId, HisKeyPy, sql, HisId;
            HisKey = requestObj.getString("HisKey");
            HisType = requestObj.getString("HisType");
            UserId = UserLoginInfo.getInstances().getUserId();
            String sqlExist = "select * from T_History where HisKey='" + escapeSql(HisKey) + "' and UserId='" + escapeSql(UserId) + "' and HisType='" + escapeSql(HisType) + "'";
            // When a row matches, the whole row is reused with only HisDate changed, and the
            // update statement is keyed on its existing HisId.
            JSONObject objs = OverallSearchLocalDataDBHelper.queryJSONObject(sqlExist, null);
            if (objs != null && objs.length() > 0) {
                //已经存在，更新时间
                objs.put("HisDate", nowStr);

                sql = SqlBuilder.buildUpdateJSON(objs, "T_History", "HisId");
            } else {
                //新增
                HisKeyPy = StringUtil.getFirstPinYin(HisKey);//首字母拼音
                // A new row gets a random HisId and the pinyin initials of HisKey in HisKeyPY,
                // which querySearchHistoryList also matches against.
                JSONObject object = new JSONObject();
                object.put("HisKey", HisKey);
                object.put("HisType", HisType);
                object.put("HisId", UUID.randomUUID().toString());
                object.put("HisDate", nowStr);
                object.put("UserId", UserId);
                object.put("HisKeyPY", HisKeyPy);
                sql = SqlBuilder.buildInsertJSON(object, "T_History");

                // If the insert text ends with this marker, everything from its first occurrence
                // onward is cut before execution.
                if(sql.endsWith("@#$!")){
                    sql = sql.substring(0,sql.indexOf("@#$!"));
                }
            }

            OverallSearchLocalDataDBHelper.exeSQL(sql);

            //删除多余的数据
            sql = "select * from T_History where UserId='" + escapeSql(UserId) + "' and HisType='" + escapeSql(HisType) + "' order by datetime(HisDate) ASC  ";
            // Rows are read oldest first, and at most one row, the oldest, is deleted per call. So
            // 101 entries drop to 100, while a list already at 105 only drops to 104.
            JSONArray arr = OverallSearchLocalDataDBHelper.queryJSONArray(sql, null);
            if (arr != null && arr.length() > 100) {
                //删除100条以前的
                HisId = arr.getJSONObject(0).getString("HisId");
                sql = "delete from T_History where HisId='" + escapeSql(HisId) + "'";
                OverallSearchLocalDataDBHelper.exeSQL(sql);
            }


            resultObject.put("IsSuccess", true);
            resultObject.put("Message", "保存搜索记录成功");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Any failure, such as a missing HisKey or a database error, returns a failure
                // flag with the exception's message instead of throwing.
                resultObject.put(BusinessData.RP_IsSuccess, false);
                resultObject.put("Message", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return resultObject;
    }

    /**
     * 查询历史搜索记录
     *
     * @param requestObj 请求对象
     * @return JSONObject 返回结果
     */
    public JSONObject querySearchHistoryList(JSONObject requestObj) {
        // HisType and HisKey are both required; a missing key throws and yields a failure result.
        // A non-empty HisKey matches as a substring of either the stored key or its pinyin
        // initials, and an empty one lists everything. Results are newest first, and limit 0,20
        // returns at most 20 rows from the start.
        JSONObject resultObject = new JSONObject();
        try {
            String userId = UserLoginInfo.getInstances().getUserId();
            String HisType = requestObj.getString("HisType");
            String HisKey = requestObj.getString("HisKey");
            String pinyin = StringUtil.getFirstPinYin(HisKey);
            String sql = "";
            if (StringUtil.isStringNotEmpty(HisKey)) {
                //获取相近数据
                sql = "select * from T_History where HisType='" + escapeSql(HisType) + "' and UserId='" + escapeSql(userId) + "' " +
                        "and ( HisKey like '%" + escapeSql(HisKey) + "%' or HisKeyPY like '%" + escapeSql(pinyin) + "%' ) order by datetime(HisDate) desc limit 0,20";
            } else {
                //获取所有的
                sql = "select * from T_History where HisType='" + escapeSql(HisType) + "' and UserId='" + escapeSql(userId) + "' " +
                        "order by datetime(HisDate) desc limit 0,20";
            }

            // The rows go back as they are, as the Data array of the result.
            JSONArray arr = OverallSearchLocalDataDBHelper.queryJSONArray(sql, null);

            resultObject.put(BusinessData.PARAM_DATA, arr);
            resultObject.put(BusinessData.RP_IsSuccess, true);
            resultObject.put("Message", "获取搜索记录成功");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                resultObject.put(BusinessData.RP_IsSuccess, false);
                resultObject.put("Message", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return resultObject;
    }

    /**
     * 删除历史搜索记录
     *
     * @param requestObj 请求对象
     * @return JSONObject 响应对象
     */
    public JSONObject deleteSearchHistory(JSONObject requestObj) {
        // Removes every history entry of the given type for the current user; any HisKey in the
        // request is ignored.
        JSONObject resultObject = new JSONObject();
        try {
            String userId = UserLoginInfo.getInstances().getUserId();
            String HisType = requestObj.getString("HisType");
            String sql = "delete from T_History where HisType='" + escapeSql(HisType) + "' and UserId='" + escapeSql(userId) + "'";

            OverallSearchLocalDataDBHelper.exeSQL(sql);

            resultObject.put(BusinessData.RP_IsSuccess, true);
            resultObject.put("Message", "清除搜索历史成功");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                resultObject.put(BusinessData.RP_IsSuccess, false);
                resultObject.put("Message", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return resultObject;
    }

    /**
     * 在线请求
     *
     * @param rqStr   请求string
     * @param url 请求路径
     * @return JSONObject        返回类
     */
    private synchronized JSONObject sendOnlineRequest(String  rqStr, String url){
        // Runs one request at a time per MessageSender instance. A path that does not contain
        // "http" anywhere is prefixed with WEB_ROOT.
        if (!url.contains("http")) {
            url = APPConstants.WEB_ROOT + url;
        }

        LogUtil.d("MessageSender(在线模式):", url);

        HttpPost request = getHttpPost(url);

        // The signature is the MD5 of appId, transNo, appKey and timeStamp joined in that order.
        // transNo and timeStamp are also sent as headers so the server can rebuild the same
        // string; appKey itself is not sent.
        String appId = BusiUtil.getAppId();
        String transNo = UUID.randomUUID().toString();
        String timeStamp = DateUtil.getTimeStamp();
        String appKey = BusiUtil.getRequestKey();
        String sign = appId + transNo + appKey + timeStamp;

        request.setHeader("Content-type", "application/json");
        request.setHeader("TransNo", transNo);
        request.setHeader("AppId", BusiUtil.getAppId());
        // This runs outside the try blocks, so BaseActivity.baseAct must be set before any online
        // request; a failure here propagates to the caller of sendMessage.
        request.setHeader("VersionCode",BaseActivity.baseAct.getResources().getString(R.string.version_code));
        request.setHeader("TimeStamp", timeStamp);
        request.setHeader("Sign", StringUtil.getMD5Str(sign));
        request.setHeader("Token", UserLoginInfo.getInstances().getToken());
        request.setHeader("ProductVersion", BusiUtil.getProductType()+"");

        LogUtil.d("MessageSender(在线模式):",url);
        LogUtil.d("transNo:",transNo);

        String errorMsg = null;
        StringEntity entity = null;
        try {
            // Every Java platform must support UTF-8, so the catch is not expected to run; if it
            // did, the request would go out with no body.
            entity = new StringEntity(rqStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.setEntity(entity);

        try {
            HttpResponse httpResponse;
            // The version-check path uses the 30-second client and every other path uses the
            // 200-second one. The null checks here lead to the same lazy creation the getters
            // perform.
            if (url.contains("User/Mobile/GetMobileVersion")) {
                if(shortHttpClient == null){
                    shortHttpClient = getShortHttpClient();
                }
                httpResponse = execute(shortHttpClient,request);
            } else {
                if(httpClient == null){
                    httpClient = getHttpClient();
                }
                httpResponse = execute(httpClient,request);
            }

            return parseResponse(httpResponse);

        }catch(SocketTimeoutException ex){
            // 超时后重试一次
            try{
                // A read timeout is retried once with the same request object. Any failure on that
                // retry, of any type, ends with the timeout message Tips1.
                HttpResponse httpResponse;
                if (url.contains("User/Mobile/GetMobileVersion")) {
                    if(shortHttpClient == null){
                        shortHttpClient = getShortHttpClient();
                    }
                    httpResponse = execute(shortHttpClient,request);
                } else {
                    if(httpClient == null){
                        httpClient = getHttpClient();
                    }
                    httpResponse = execute(httpClient,request);
                }
                return parseResponse(httpResponse);
            } catch (Exception ex1){
                ex1.printStackTrace();
                errorMsg = Network_Error_Tips1;
            }
        } catch (ConnectTimeoutException e) {
            errorMsg = Network_Error_Tips1;
            LogUtil.d("TAG",Network_Error_Tips1,e);
        } catch (NoHttpResponseException e) {
            errorMsg = Network_Error_Tips2;
            LogUtil.d("TAG",Network_Error_Tips2,e);
        } catch (ProtocolException e) {
            errorMsg = Network_Error_Tips3;
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            errorMsg = Network_Error_Tips3;
        } catch (SocketException e) {
            e.printStackTrace();
            errorMsg = Network_Error_Tips4;
        } catch(UnknownHostException e){
            e.printStackTrace();
            errorMsg = Network_Error_Tips3;
        } catch (JSONException ex) {
            LogUtil.d("TAG", "Exception:" + ex.getMessage());
            errorMsg = "服务器返回数据格式错误!";
        } catch (Exception ex) {
            errorMsg = Network_Error_Tips5;
            //发生其他异常
            LogUtil.e("TAG", "dd",ex);
        }finally {
            // This finally block runs on the success path too; by then parseResponse has already
            // read the whole body into the returned object.
            if (request != null) {
                request.abort();
            }
        }
        // Local failures carry code -1, while HTTP status failures built in parseResponse carry
        // the real status code, so callers can tell the two apart.
        JSONObject returnJson = new JSONObject();
        try {
            returnJson.put(BusinessData.RP_IsSuccess, false);
            returnJson.put(BusinessData.RP_Code,-1);
            returnJson.put(BusinessData.RP_Message,errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnJson;
    }

    /*获取响应*/
    private HttpResponse execute(HttpClient httpclient,HttpPost httpPost) throws Exception{
        //执行请求
        return  httpclient.execute(httpPost);
    }

    /**
     * Only status 200 is parsed as JSON. Any other status becomes a failure object, so a 500
     * yields code 500 and a message ending with code=500!.
     */
    private JSONObject parseResponse(HttpResponse httpResponse) throws Exception {
        //仅当状态码为200时才解析响应内容
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        if (statusCode == 200) {
            HttpEntity entity = httpResponse.getEntity();
            InputStream instream = entity.getContent();
            try{
                // When the entity has no Content-Encoding header, the header is null and getValue
                // throws. The catch only logs, and the stream is read unchanged.
                Header contentEncoding = entity.getContentEncoding();
                if(contentEncoding.getValue().contains("gzip")){
                    //如果服务器支持gzip解压
                    instream = new GZIPInputStream(instream);
                }
            } catch (Exception e){
                LogUtil.d("MessageSender","当前环境已支持自动解压");
            }

            BufferedInputStream bis = new BufferedInputStream(instream);
            StringBuilder result = new StringBuilder();
            String line;
            // The reader uses the platform default charset, which is UTF-8 on Android. readLine
            // drops line terminators, and JSON tolerates their loss between tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
            try {
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (IOException ioe) {
                // After a read error, the partial text is still parsed below; if it is not valid
                // JSON, the JSONException reaches sendOnlineRequest and becomes the format-error
                // message.
                ioe.printStackTrace();
            }finally {
                try {
                    // Closing instream also closes the underlying entity stream when it is a gzip
                    // wrapper.
                    instream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            // An empty body makes this constructor throw JSONException, which sendOnlineRequest
            // reports as a data-format error.
            return new JSONObject(result.toString());
        } else {
            String errorMsg = "服务器返回状态不正确。code=" + statusCode + "!";
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put(BusinessData.RP_IsSuccess, false);
                returnJson.put(BusinessData.RP_Code,statusCode);
                returnJson.put(BusinessData.RP_Message,errorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return returnJson;
        }
    }
}
