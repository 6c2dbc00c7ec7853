/*
 * Routes JSON requests either to an HTTP server or to local handler classes, and keeps a per-user
 * search history in a local database. send() first adds session and device fields to the request
 * when the online-pattern preference is on or the route is listed in offlineApis. It then picks
 * one path: a fixed response for the account-set state route, reflective dispatch to a local
 * handler, the local history methods, or an HTTP POST. sendOnline lazily builds one of two shared
 * static HttpClient instances that differ only in timeouts, and turns the errors it catches into a
 * JSON object whose success key is false.
 */
package com.obbedor.app.core.net;

import android.util.Log;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.LocalHistoryDBHelper;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.db.SqlBuilder;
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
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

/**
 * 发送请求：在线时发往服务器，离线时交给本地库处理类
 */
public class MessageSender {
	/**
	 * Shared client for every server route except the two version checks; sendOnline creates it on
	 * first use and keeps it for the life of the process.
	 */
	private static HttpClient client = null;
	/**
	 * Milliseconds; createClient uses it for both the connection and the read timeout, so a normal
	 * request may wait up to 200 seconds on each.
	 */
	private static int connectTimeout = 200000;
	/**
	 * Milliseconds; the shorter connection and read timeout used only by createLuaClient.
	 */
	private static int socketTimeout = 30000;

	/**
	 * Separate shared client, used only when the URL contains Sys/CheckLuaVersion or
	 * Mobile/GetMobileVersion, so those calls give up after 30 seconds instead of 200.
	 */
	private static HttpClient luaClient = null;
	//离线模式下也必须发往服务器的接口
	private static Map offlineApis = new HashMap();

	static {
		// Only the keys are used, through containsKey. A listed route gets the session fields in
		// send and goes to the server even with the online-pattern preference off. The phone login
		// route is listed too, but send handles it in an earlier branch.
		offlineApis.put("Product/ProductStock","");
		offlineApis.put("Sys/GetMenuActivity","");
		offlineApis.put("IO/CheckIOState","");
		offlineApis.put("RecommendApp/GetList","");
		offlineApis.put("Activity/GetSplash","");
		offlineApis.put("Activity/GetList","");
		offlineApis.put("RecommendApp/ClickRecord","");
		offlineApis.put("syn/checkupdatatime","");

		//报表相关接口
		offlineApis.put("Report/ReportMain","");
		offlineApis.put("ManagementReport/Sale","");
		offlineApis.put("ManagementReport/Total","");
		offlineApis.put("ManagementReport/Profit","");
		offlineApis.put("ManagementReport/Stock","");
		offlineApis.put("ManagementReport/Money","");
		offlineApis.put("ManagementReport/ClientSale","");
		offlineApis.put("ManagementReport/EmployeeSale","");
		offlineApis.put("Report/EmployeePerformanceDetailReport","");
		offlineApis.put("Report/EmployeePerformanceReport","");
		offlineApis.put("Report/ProfitReport","");
		offlineApis.put("Report/ProductSaleDetailReport","");
		offlineApis.put("Report/ProductSaleChartReport","");
		offlineApis.put("Report/ProductSaleListReport","");
		offlineApis.put("Report/ProductBuyDetailReport","");
		offlineApis.put("Report/ProductBuyListReport","");
		offlineApis.put("Report/ProductBuyReport","");
		offlineApis.put("Report/ProductSaleReport","");
		offlineApis.put("Report/ClientSaleDetailReport","");
		offlineApis.put("Common/QueryBranchList","");
		offlineApis.put("Report/InventoryDetail","");
		offlineApis.put("Report/DayReport","");
		offlineApis.put("Report/Inventory","");
		offlineApis.put("Report/DayReportDetail","");
		offlineApis.put("ProductStock/QueryProductStockDetail","");
		offlineApis.put("Common/QueryCommonProductInfoByBarCode","");
		//注册相关接口
		offlineApis.put("Register/NewSession","");
		offlineApis.put("Mobile/GetMobileVersion","");
		offlineApis.put("Verify/Image","");
		offlineApis.put("Register/Submit","");
		offlineApis.put("Register/Yzm","");
		offlineApis.put("Register/SubmitPhone","");

		offlineApis.put("ReceiveAndPay/GenBill","");
		offlineApis.put("Sale/GenBill","");
		offlineApis.put("Buy/GenBill","");
		offlineApis.put("BuyReturn/GenBill","");
		offlineApis.put("SaleReturn/GenBill","");
		offlineApis.put("LoginPhone/LoginPhone","");
		// Keys taken from ApiRouteTable constants must equal the actUrl string passed to send
		// exactly, because HashMap lookup uses String equality.
		offlineApis.put(ApiRouteTable.checkLoginPasswordUrl,"");
		offlineApis.put("UpdateUser/UpdateUser","");
		//更新本地库
		offlineApis.put("SqlLite/QuerySqlLiteDB","");
		offlineApis.put("SqlLite/UploadSqlLiteDB","");
		offlineApis.put("User/UpdatePassword","");
		offlineApis.put("News/GetTopNews","");
		offlineApis.put("News/GetNewsById","");
		offlineApis.put("News/ReadedNews","");
		offlineApis.put("FindPassword/SetNewPasswordBySms","");
		offlineApis.put("FindPassword/FindPhoneSendSms","");
		offlineApis.put("SystemConfig/UploadContactLogo","");
		offlineApis.put("Common/UploadImage","");
		offlineApis.put("System/SubmitFeedback","");
		offlineApis.put(JoyinWiseApplication.order_url,"");
		offlineApis.put(JoyinWiseApplication.sale_pay_url,"");
		offlineApis.put("Sale/ReportTotal","");
		offlineApis.put("Sys/CheckLuaVersion","");
		offlineApis.put("WriteOff/QueryList","");
		offlineApis.put("WriteOff/Add","");
		offlineApis.put("WriteOff/QueryBillList","");
		offlineApis.put("WriteOff/WriteBack","");
		offlineApis.put("WriteOff/Detail","");
		offlineApis.put("ReceiveAndPay/RemoveReceivePay","");
		offlineApis.put("ReceiveAndPay/queryReceivePayAdd","");
		offlineApis.put("ReceiveAndPay/GetOverDuePayDate","");
		offlineApis.put("ReceivePay/QueryReceivePayByCSId","");
		offlineApis.put("ReceiveAndPay/QueryReceivePayList","");
		offlineApis.put("ReceiveAndPay/AddReceivePay","");
		offlineApis.put("ReceivePay/QueryReceivePayByCSId","");
		offlineApis.put("ReceiveAndPay/ReceivePayDetail","");

		offlineApis.put("AccountPeriod/QueryClientOverdueInfo","");
		offlineApis.put("AccountPeriod/QueryIsOverdueByClient","");

		offlineApis.put(ApiRouteTable.saveConfigUrl,"");

		offlineApis.put("Activity/GetHome","");

		offlineApis.put(ApiRouteTable.queryPointDetailUrl,"");

		offlineApis.put(ApiRouteTable.queryPointDetailPageUrl,"");

		//签到积分
		offlineApis.put(ApiRouteTable.pointCurrentMonthSignDaysListUrl,"");
		offlineApis.put(ApiRouteTable.pointSignUrl,"");
		offlineApis.put(ApiRouteTable.overTaskUrl,"");

		offlineApis.put(ApiRouteTable.getPygTokenUrl,"");
		offlineApis.put(ApiRouteTable.getWbgTokenUrl,"");

		offlineApis.put(ApiRouteTable.saveBuriedPointRecordUrl,"");

		//期初结余
		offlineApis.put(ApiRouteTable.queryNowYearBalanceCountUrl,"");
		offlineApis.put(ApiRouteTable.queryBalanceListUrl,"");

		offlineApis.put(ApiRouteTable.queryAllSysConfigUrl,"");
		offlineApis.put(ApiRouteTable.checkHasIoDataUrl,"");

		offlineApis.put("Common/UpdateBarCodeHot","");

		offlineApis.put(ApiRouteTable.queryBalanceStateUrl,"");
		offlineApis.put(ApiRouteTable.queryProductOnDetailUrl,"");
	}

	/**
	 * @param jo
	 * @param actUrl
	 * @return
	 * @Description 发送消息
	 */
	public JSONObject send(JSONObject jo ,String actUrl){
		// Stays an empty object only if a JSONException stops the chosen branch before it assigns
		// a result.
		JSONObject result = new JSONObject();
		// The random token appears only in the two log lines, so a request can be matched to its
		// response; it is never sent.
		String tokenStr = UUID.randomUUID().toString();
		// The preference defaults to true when unset. In offline mode with an unlisted route, the
		// body reaches the local handler exactly as the caller built it. Note that jo is changed
		// in place, so the caller's object gains these keys.
		if(AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey,true) || offlineApis.containsKey(actUrl))
		{
			try {
				jo.put("ContactId",LoginSession.getInstance().getContactId());
				jo.put("SOBId",LoginSession.getInstance().getSobId());
				jo.put("LoginUserBranchId", LoginSession.getInstance().getBranchId());
				jo.put("LoginClientType", 3);
				jo.put("LoginUserId", LoginSession.getInstance().getUserId());
				jo.put("LoginUserName", LoginSession.getInstance().getUserName());
				jo.put("LoginClientIP", AppConfig.clientIp);
				jo.put("LoginClientIPAddress", AppConfig.clientIpAddress);
				jo.put("LoginClientName", AndroidUtil.getPhoneMode());
				jo.put("AppId",AppCommonHelper.getBillTypeKey());
				jo.put("AppVersion",AndroidUtil.getAppVersionName(BaseActivity.baseAct));
				jo.put("ChannelName", AndroidUtil.getChannelName(BaseActivity.baseAct));
				// The product type is sent plus one, e.g. type 1 is sent as 2, and only type 1
				// also carries the sys-branch flag.
				jo.put("ProductVersion",AppCommonHelper.getProductType()+1);
				if(1 == AppCommonHelper.getProductType())
				{
					jo.put("LoginIsSysBranch", LoginSession.getInstance().isSysBranch());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The body is serialized once here; every later branch parses this string again instead of
		// reusing jo.
		String rqStr = jo.toString();
		// These flags only affect the offline-mode branch. isOnline is only logged, and for routes
		// other than login all four start false and isServerCanConnection is the only one set.
		boolean isOnline = false;
		boolean isHasLocalData = false;
		boolean isMustLoginOnLine = false;
		boolean isServerCanConnection = false;
		LogUtil.debug("TAG", "tokenStr = " + tokenStr + "" + actUrl);
		LogUtil.show("TAG", "tokenStr = " + tokenStr + "：rqStr:" + rqStr);
		// For login, this decides whether the server must handle it even though the app is in
		// offline mode.
		if(actUrl.equals("LoginPhone/LoginPhone"))
		{
			String account = "";
			try {
				// If UserPhone is missing, account stays empty and the lookup below searches for
				// an empty login name.
				account = new JSONObject(rqStr).getString("UserPhone");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//有无本地库
			isHasLocalData = JoyinWiseApplication.isHasLoalUserData();
			//是否是联网模式
			isOnline = JoyinWiseApplication.isOnline();
			// With no local user data, an existing sys_local_user row for this login name allows
			// offline login. A null result, or a JSONException during the query, forces online
			// login.
			if(!isHasLocalData)
			{
				//登录操作，如果本地库中不存在该用户信息，必然联网模式
				String sql = "select "+
						"login_password,"+
						"login_pic,"+
						"pwd_type "+
						"from sys_local_user "+
						"where login_name='"+escapeSql(account)+"'";
				Log.d("TAG","sql:"+sql);
				JSONObject accountData = null;
				try {
					accountData = LoginUserDBHelper.queryJSONObject(sql, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(null == accountData)
				{
					isMustLoginOnLine = true;
				}
				else
				{
					isMustLoginOnLine = false;
				}

			}
			else
			{
				// With local data present, AppCommonHelper.isLoginNameAvailable decides; when it
				// returns false the flag keeps its initial false.
				if(AppCommonHelper.isLoginNameAvailable(account))
					isMustLoginOnLine = true;
			}
		}
		//服务器是否可以连接
		isServerCanConnection = JoyinWiseApplication.isServer_can_connection();

		//能联网模式登陆成功
		if(isServerCanConnection && actUrl.equals("LoginPhone/LoginPhone"))
		{
			isMustLoginOnLine = true;
		}

		LogUtil.debug("MessageSender", "isOnline=" + isOnline
				+ ":isHasLocalData=" + isHasLocalData
				+ ":isServerCanConnection=" + isServerCanConnection
				+ ":isMustLoginOnLine=" + isMustLoginOnLine
		);

		// For every product type except 2, this route never reaches the server or the local store;
		// the caller always gets a fixed success object with Data 1.
		if((AppCommonHelper.getProductType() != 2) && actUrl.equals(ApiRouteTable.getSobStateUrl))
		{
			try {
				result = new JSONObject("{\"Data\":1,\"IsSuccess\":true,\"RequstState\":\"0\",\"Message\":\"获取账套状态成功\"}");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(!AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey,true) && !BaseActivity.login_flag)
		{
			if(isMustLoginOnLine)
			{
				LogUtil.debug("MessageSender", "");
				result = sendOnline(rqStr,actUrl);
			}
			else if (actUrl.equals("LoginPhone/LoginPhone"))
			{
				LogUtil.debug("MessageSender", "");
				result = sendOffline(rqStr,actUrl);
			}
			else if(offlineApis.containsKey(actUrl))
			{
				result = sendOnline(rqStr,actUrl);
			}
			else
			{
				result = sendOffline(rqStr,actUrl);
			}
		} else {
			try {
				if(actUrl.equals("OverallSearch/QuerySearchHistoryList"))
				{
					result = querySearchHistory(new JSONObject(rqStr));
				}
				else if(actUrl.equals("OverallSearch/SaveSearchHistory"))
				{
					result = saveSearchHistory(new JSONObject(rqStr));
				}
				else if(actUrl.equals("OverallSearch/DeleteSearchHistoryList"))
				{
					result = deleteSearchHistory(new JSONObject(rqStr));
				}
				else
				{
					result = sendOnline(rqStr,actUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.show("MessageSender", "tokenStr = " + tokenStr + "" + result.toString());
		return result;
	}

	/**
	 * Saves one search term for the current user and HisType, then trims that user's history of
	 * the type. An existing row only has its date refreshed, so a repeated search moves the term
	 * to newest without adding a copy. A missing HisKey or HisType makes getString throw, and the
	 * caller gets success false with the exception message. For a new term, the request object
	 * itself becomes the inserted row.
	 */
	public JSONObject saveSearchHistory(JSONObject result)
	{
		JSONObject data = new JSONObject();
		try{
			// The sort queries below apply SQLite datetime(HisDate) to this stored text.
			String now = FormatUtil.formatDateTimeFull(new Date()).replace(" ","");
			String hisKey = result.getString("HisKey");
			String hisType = result.getString("HisType");
			String userId = LoginSession.getInstance().getUserId();

			JSONObject obj = LocalHistoryDBHelper.queryJSONObject("select * from T_History" +
					" where HisKey='"+escapeSql(hisKey)+"'" +
					" and UserId='"+userId+"'" +
					" and HisType='"+escapeSql(hisType)+"'",null);

			String sql;
			// The matched row is updated by its HisId with only the new HisDate.
			if(obj != null && obj.length() > 0)
			{
				obj.put("HisDate",now);
				sql = SqlBuilder.buildUpdateJSON(obj,"T_History","HisId");
			} else {
				// The pinyin initials are stored so querySearchHistory can match a term by its
				// initials as well as by its text.
				String hisKeyPY = FormatUtil.getPinyinInitials(hisKey);
				result.put("HisId", UUID.randomUUID().toString());
				result.put("HisDate",now);
				result.put("UserId",userId);
				result.put("HisKeyPY",hisKeyPY);
				sql = SqlBuilder.buildInsertJSONForDBFile(result,"T_History");
			}

			LocalHistoryDBHelper.execSql(sql);

			String queryAll = "select * from T_History" +
					" where UserId='"+userId+"'"+
					" and HisType='"+escapeSql(hisType)+"'"+
					" order by datetime(HisDate) ASC  ";

			JSONArray allArray = LocalHistoryDBHelper.queryJSONArray(queryAll,null);
			// One row is deleted per save, the first in ascending date order, which is the oldest;
			// e.g. 101 rows after an insert drop back to 100. This holds because each save adds at
			// most one row.
			if(allArray != null && allArray.length() > 100)
			{
				String delSql = "delete from T_History where HisId='"+allArray.getJSONObject(0).getString("HisId")+"'";
				LocalHistoryDBHelper.execSql(delSql);
			}
			data.put("IsSuccess",true);
			data.put("Message","保存搜索记录成功");
		} catch (Exception e) {
			e.printStackTrace();

			try {
				data.put(JsonKeys.isSuccessKey,false);
				data.put("Message",e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Returns up to 20 history rows for the current user and HisType, newest first, under the data
	 * key. When the key counts as valid text, rows must contain it in HisKey or contain its
	 * initials in HisKeyPY; otherwise all rows of the type qualify. Both HisType and HisKey must
	 * be present, or the error object is returned.
	 */
	public JSONObject querySearchHistory(JSONObject result)
	{
		JSONObject data = new JSONObject();
		try {
			String userId = LoginSession.getInstance().getUserId();
			String hisType = result.getString("HisType");
			String hisKey = result.getString("HisKey");

			String key = FormatUtil.getPinyinInitials(hisKey);
			boolean isValidText = FormatUtil.isValidText(hisKey);

			String sql = "select * from T_History where HisType='"+escapeSql(hisType)+"' and UserId='"+userId+"'";

			if(isValidText)
				sql +=" and ( HisKey like '%"+escapeSql(hisKey)+"%' or HisKeyPY like '%"+escapeSql(key)+"%' )";
			// In SQLite, limit 0,20 means offset 0 and count 20.
			sql += " order by datetime(HisDate) desc limit 0,20";

			JSONArray array = LocalHistoryDBHelper.queryJSONArray(sql,null);

			data.put(JsonKeys.dataKey,array);
			data.put(JsonKeys.isSuccessKey,true);
			data.put("Message","获取搜索记录成功");
		} catch (Exception e) {
			e.printStackTrace();

			try {
				data.put(JsonKeys.isSuccessKey,false);
				data.put("Message",e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Deletes every history row of the given HisType for the current user and leaves other users
	 * and types untouched. A missing HisType gives success false with the exception message.
	 */
	public JSONObject deleteSearchHistory(JSONObject result)
	{
		JSONObject data = new JSONObject();
		try {
			String userId = LoginSession.getInstance().getUserId();
			String hisType = result.getString("HisType");
			String sql = "delete from T_History where HisType='"+escapeSql(hisType)+"' and UserId='"+userId+"'";
			LocalHistoryDBHelper.execSql(sql);

			data.put(JsonKeys.isSuccessKey,true);
			data.put("Message","清除搜索历史成功");
		} catch (Exception e) {
			e.printStackTrace();

			try {
				data.put(JsonKeys.isSuccessKey,false);
				data.put("Message",e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value)
	{
		// Doubling single quotes keeps a value inside a quoted SQL literal, e.g. ab'c becomes
		// ab''c. Null is returned as null, and string concatenation then writes the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * @param rqStr
	 * @param actUrl
	 * @return
	 * @Description 离线
	 */
	private JSONObject sendOffline(String rqStr, String actUrl) {
		//查询结果未使用
		DBHelper.queryJSONObject("select value from cp_sys_config_m where key = 'DownLoadTime'",null);
		// The class named for the route needs a public no-argument constructor and a public method
		// taking one JSONObject. A new instance is created on each call, and the handler's return
		// value is passed back as is.
		try {
			//按路由调用本地库处理类
			if(ApiRouteTable.hasRoute(actUrl))
			{
				LogUtil.infoTagged("TAG getLDBTransClass(离线模式)", ApiRouteTable.getLocalDbPackage(actUrl));
				LogUtil.infoTagged("TAG getLDBTransMethod(离线模式)", ApiRouteTable.getLocalDbMethod(actUrl));
				Class   classIO   =   Class.forName(ApiRouteTable.getLocalDbPackage(actUrl));//通过这个方法取得 class  
				Object   classobject   =   classIO.newInstance();//相当于new 这个对象，
				Method   method   =   classIO.getMethod(ApiRouteTable.getLocalDbMethod(actUrl),JSONObject.class);//这个方法是调用此类中的方法。其中第一个参数为要调用的方法名字
				//第二份参数为所要调用方法中的参数类型，最后返回的是一个方法
				Object   result1   =   method.invoke(classobject,new  JSONObject(rqStr));
				return (JSONObject) result1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the route has no entry, or when any reflection or handler exception was
		// caught above; code 0001 with an empty message marks the offline failure.
		JSONObject offlineData = new JSONObject();
		try {
			offlineData.put(JsonKeys.isSuccessKey, false);
			offlineData.put(JsonKeys.codeKey, "0001");
			offlineData.put(JsonKeys.messageKey, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return offlineData;
	}

	/**
	 * @param rqStr
	 * @param actUrl
	 * @return
	 * @Description 在线
	 */
	private JSONObject sendOnline(String rqStr,String actUrl) {
		// code stays -1 when the request fails before a status line arrives, e.g. on a timeout,
		// and that value goes into the error object.
		HttpPost post = null;
		boolean isError = false;
		JSONObject data = new JSONObject();
		String message = "";
		int code = -1;
		// Any URL without "http" anywhere is treated as a route and prefixed with the server base,
		// e.g. Sale/GenBill becomes AppConfig.serverUrl followed by Sale/GenBill.
		if(actUrl.indexOf("http") == -1) //不包含http 拼上域名 ...
			actUrl = (AppConfig.serverUrl) + actUrl;
		try {
			post = buildPost(actUrl);
			LogUtil.debug("MessageSender(在线模式):", actUrl);
			post.setHeader("Content-type", "application/json");
			// Every server call carries the session token as a header, under the name
			// LoginSession.tokenKey.
			post.setHeader(LoginSession.tokenKey, LoginSession.getInstance()
					.getToken());
			HttpEntity _entity = new StringEntity(rqStr, "UTF-8");
			post.setEntity(_entity);
			HttpResponse response;
			//版本检查接口使用短超时的客户端
			if(actUrl.indexOf("Sys/CheckLuaVersion") >-1 || actUrl.indexOf("Mobile/GetMobileVersion") >-1 )
			{
				// The null check here and the one inside createLuaClient both lead to one instance
				// that is reused afterwards.
				if (luaClient == null) {
					luaClient = createLuaClient();
				}
				response = luaClient.execute(post);
			}
			else
			{
				if (client == null) {
					client = createClient();
				}
				response = client.execute(post);
			}
			code = response.getStatusLine().getStatusCode();
			// Only status 200 is read. Any other status becomes an error whose message is the code
			// followed by "!", e.g. "404!" with code 404.
			if (code == 200) {
				try
				{
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent(); // 取出流
					//增加gzip处理
					try {
						Header contentEncoding = entity.getContentEncoding();  
						// With no Content-Encoding header, getContentEncoding returns null and the
						// exception lands in the catch below, so the stream is read unchanged.
						if (contentEncoding.getValue().contains("gzip")) {
							is = new GZIPInputStream(is);
						}  
					} catch (Exception e) {  
						LogUtil.debug("MessageSender", "当前环境已支持自动解压");
					} 
					BufferedInputStream bufferedInputstream = new BufferedInputStream(is);
					StringBuilder entityStringBuilder = new StringBuilder();
					String line = null;  
					// readLine drops line breaks, so the body is joined into one line; JSON treats
					// those breaks only as whitespace.
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputstream));  				 				
					try {
						while ((line = bufferedReader.readLine()) != null) {
							entityStringBuilder.append(line);
						}     				    					
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					String resultStr = entityStringBuilder.toString();    				
					data = new JSONObject(resultStr);
					// The finally block still runs post.abort() after this return.
					return data;
				} catch(JSONException ex)
				{
					// A 200 response whose body is not a JSON object is reported like a network
					// failure, with code 200 and an empty message.
					isError = true;
					LogUtil.debug("TAG", "Exception:" + ex.getMessage());
				}
			} else {
				isError = true;
				message = code+"!";
			}
		}
		catch (SocketTimeoutException e) {
			isError = true;
			LogUtil.d("TAG", "", e);
		}
		catch (ConnectTimeoutException e) {
			isError = true;
			LogUtil.d("TAG", "", e);
		}
		catch (NoHttpResponseException e) {
			isError = true;
			LogUtil.d("TAG", "", e);
		}
		catch (HttpHostConnectException e) {
			isError = true;
			e.printStackTrace();
		}
		catch (ProtocolException e) {
			isError = true;
		}
		catch (SocketException e) {
			isError = true;
			e.printStackTrace();
		}
		catch (UnknownHostException e) {
			isError = true;
			e.printStackTrace();
		}
		catch (Exception e) {
			isError = true;
			LogUtil.e("TAG", "dd", e);
		} finally {
			// Aborting frees the connection this request held in the shared pool, whether or not
			// the body was consumed.
			if (post != null) {
				post.abort(); 
			} 
		}
		// The error object carries success false, the HTTP status or -1, and the message, under
		// the JsonKeys names.
		if(isError)
		{
			data = new JSONObject();
			try {
				data.put(JsonKeys.isSuccessKey, false);
				data.put(JsonKeys.codeKey, code);
				data.put(JsonKeys.messageKey, message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Adds fixed browser-like headers. Because Accept-Encoding offers gzip, sendOnline checks
	 * Content-Encoding before it reads the body.
	 */
	public static HttpPost buildPost(String url) {
		HttpPost httpPost = new HttpPost(url);

		httpPost.addHeader("User-Agent",
				"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
		httpPost.addHeader("Accept-Language", "");
		httpPost.addHeader("Accept-Encoding", "gzip, deflate");
		httpPost.addHeader("Accept", "application/json, text/javascript, */*; q=0.01");
		return httpPost;
	}
	
	/**
	 * @return
	 * @Description 创建一个httpclient,持续使用
	 */
	public static HttpClient createClient()
	{
		// Builds the shared client once with these settings: redirects off, stale checking off,
		// TCP no-delay, expect-continue, and at most 10 connections in a thread-safe pool. If
		// setup throws, a plain DefaultHttpClient with default settings is returned, and because
		// sendOnline stores whatever it gets, that client then stays in use.
		try {
			if (client == null) {
				SSLSocketFactory sslSockFactory = SSLSocketFactory.getSocketFactory();

				HttpParams params = new BasicHttpParams();
				params.setParameter("http.protocol.allow-circular-redirects", true);
				HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
				// Both the connect timeout and the read timeout take connectTimeout here;
				// socketTimeout is used only by createLuaClient.
				HttpConnectionParams.setSoTimeout(params, connectTimeout);
		        HttpProtocolParams.setUseExpectContinue(params, true);

				// 设置禁用连接状态检查
				HttpConnectionParams.setStaleCheckingEnabled(params, false);
				HttpClientParams.setRedirecting(params, false);
				HttpConnectionParams.setTcpNoDelay(params, true);
				//注册http.https适应
				SchemeRegistry schReg = new SchemeRegistry();
				schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				// The https port is parsed from an app string resource, which needs
				// BaseActivity.baseAct to be set. If this line throws, the catch below supplies
				// the fallback client.
				int port443 = StringUtil.StringToInt(BaseActivity.baseAct.getResources().getString(R.string.http_server_port));
				schReg.register(new Scheme("https", sslSockFactory, port443));
				//配置连接池
				int maxConnections = 10;
				ConnManagerParams.setMaxTotalConnections(params, maxConnections);
				//创建连接管理器
				ThreadSafeClientConnManager conManager = new ThreadSafeClientConnManager(params, schReg);
				client = new DefaultHttpClient(conManager, params);
			}
			return client;
		} catch (Exception e) {
			HttpClient local = new DefaultHttpClient();
			return local;
		}
	}

	/**
	 * @return
	 * @Description 创建一个短超时的httpclient,持续使用
	 */
	public static HttpClient createLuaClient()
	{
		// Same setup as createClient, with its own pool of up to 10 connections, but both timeouts
		// use the 30-second socketTimeout. The same fallback on exception applies, and sendOnline
		// stores that result in luaClient.
		try {
			if (luaClient == null) {
				SSLSocketFactory sslSockFactory = SSLSocketFactory.getSocketFactory();

				HttpParams params = new BasicHttpParams();
				params.setParameter("http.protocol.allow-circular-redirects", true);
				HttpConnectionParams.setConnectionTimeout(params, socketTimeout);
				HttpConnectionParams.setSoTimeout(params, socketTimeout);
		        HttpProtocolParams.setUseExpectContinue(params, true);

				// 设置禁用连接状态检查
				HttpConnectionParams.setStaleCheckingEnabled(params, false);
				HttpClientParams.setRedirecting(params, false);
				HttpConnectionParams.setTcpNoDelay(params, true);
				//注册http.https适应
				SchemeRegistry schReg = new SchemeRegistry();
				schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				int port443 = StringUtil.StringToInt(BaseActivity.baseAct.getResources().getString(R.string.http_server_port));
				schReg.register(new Scheme("https", sslSockFactory, port443));
				//配置连接池
				int maxConnections = 10;
				ConnManagerParams.setMaxTotalConnections(params, maxConnections);
				//创建连接管理器
				ThreadSafeClientConnManager conManager = new ThreadSafeClientConnManager(params, schReg);
				luaClient = new DefaultHttpClient(conManager, params);
			}
			return luaClient;
		} catch (Exception e) {
			HttpClient local = new DefaultHttpClient();
			return local;
		}
	}
}
