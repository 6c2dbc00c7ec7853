/*
 * Static helpers shared by the business screens: null-tolerant reads from JSON, maps and intents,
 * per-user preference flags, permission checks, common request parameters, print settings and
 * chart data. Most methods pass straight through to AppCommonHelper or ProductUtils. The ones that
 * do their own work are the map parsing, the print preference keys, the content-URI path lookup
 * and the request-parameter builder. Several of them read the current user from UserLoginInfo, so
 * they expect a logged-in user with a non-null user id.
 */
package com.obbedor.app.core.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务公用的静态函数：空值安全的取值、偏好设置、按菜单与登录信息判断权限、公共请求参数。
 * 已有实现的部分交给 AppCommonHelper、ProductUtils 处理。
 */
public class BusiUtil {
	// 菜单权限：登录返回的 UserPerm 中每个菜单一项，以这些名称为键
	public static String PERM_VIEW = AppCommonHelper.PERM_VIEW;
	public static String PERM_ADD = AppCommonHelper.PERM_ADD;
	public static String PERM_ADD_EDIT = AppCommonHelper.PERM_ADD_EDIT;
	public static String PERM_AUDIT = AppCommonHelper.PERM_AUDIT;
	public static String PERM_SET = AppCommonHelper.PERM_SET;
	public static String PERM_STOCK_DETAIL = AppCommonHelper.PERM_STOCK_DETAIL;
	public static String PERM_REC = AppCommonHelper.PERM_REC;
	public static String PERM_PAY = AppCommonHelper.PERM_PAY;
	public static String PERM_WAREHOUSE_IN = AppCommonHelper.PERM_WAREHOUSE_IN;
	public static String PERM_WAREHOUSE_OUT = AppCommonHelper.PERM_WAREHOUSE_OUT;
	public static String PERM_WB = AppCommonHelper.PERM_WB;
	public static String PERM_DELETE = AppCommonHelper.PERM_DELETE;
	public static String PERM_STOP = AppCommonHelper.PERM_STOP;
	public static String PERM_PRINT = AppCommonHelper.PERM_PRINT;
	public static String PERM_SEND_BILL = AppCommonHelper.PERM_SEND_BILL;
	public static String PERM_INIT_DUE = AppCommonHelper.PERM_INIT_DUE;
	public static String PERM_INIT_STOCK = AppCommonHelper.PERM_INIT_STOCK;
	public static String PERM_INIT_ACCOUNT = AppCommonHelper.PERM_INIT_ACCOUNT;
	/**
	 * A literal key, unlike the other menu permissions, which come from AppCommonHelper.
	 */
	public static String PERM_JD = "PERM_JD";

	// 基础权限：登录返回的 PermFlag 中的标记（销售价 1、进货价 3、库存金额 5、查看他人单据 6 见各处的使用）
	public static String Perm_LSPrice = AppCommonHelper.FLAG_1;
	public static String Perm_PFPrice = AppCommonHelper.FLAG_2;
	public static String Perm_JHPrice = AppCommonHelper.FLAG_3;
	public static String Perm_ZDPrice = AppCommonHelper.FLAG_4;
	public static String Perm_CBPrice = AppCommonHelper.FLAG_5;
	public static String Perm_LookOtherBill = AppCommonHelper.FLAG_6;
	public static String Perm_LookOtherClient = AppCommonHelper.FLAG_7;
	public static String Perm_LookOtherBranch = AppCommonHelper.FLAG_8;
	/**
	 * A literal flag string rather than a helper flag; checkIsHasPricePerm tests it together with
	 * the other price flags.
	 */
	public static String Perm_ClientRankPrice = ";9;";

	/**
	 * Gives "" for a null object, a missing key or a JSON null, so callers can test length()
	 * instead of null.
	 */
	public static String getValue(JSONObject json, String key) {
		return json == null || json.isNull(key) ? "" : AppCommonHelper.getJsonString(json, key);
	}

	/**
	 * Only a null object falls back to the default here; missing keys are handled by
	 * AppCommonHelper.getJsonInt.
	 */
	public static int getValue(JSONObject json, String key, int defaultValue) {
		return json == null ? defaultValue : AppCommonHelper.getJsonInt(json, key, defaultValue);
	}

	public static double getValue(JSONObject json, String key, double defaultValue) {
		// optDouble returns the default when the key is absent or its value can't be read as a
		// number.
		return json == null ? defaultValue : json.optDouble(key, defaultValue);
	}

	public static boolean getValue(JSONObject json, String key, boolean defaultValue) {
		return json == null ? defaultValue : AppCommonHelper.getJsonBoolean(json, key, defaultValue);
	}

	public static String getValue(JSONObject json, String key, String defaultValue) {
		// A value that is empty or absent falls back: with no "Name" key and a default of "-", the
		// result is "-".
		String value = getValue(json, key);
		return value.length() == 0 ? defaultValue : value;
	}

	public static String getValueFromMap(Map<String, ?> map, String key) {
		// A null map, a missing key and a null value all give ""; anything else is turned into
		// text with toString.
		return map == null || map.get(key) == null ? "" : map.get(key).toString();
	}

	public static int getValueFromMap(Map<String, ?> map, String key, int defaultValue) {
		String value = getValueFromMap(map, key);
		// The value goes through a double, so "3.7" gives 3 (truncated) and 3 stays 3; non-numeric
		// text throws NumberFormatException.
		return value.length() == 0 ? defaultValue : (int) Double.parseDouble(value);
	}

	public static double getValueFromMap(Map<String, ?> map, String key, double defaultValue) {
		String value = getValueFromMap(map, key);
		return value.length() == 0 ? defaultValue : Double.parseDouble(value);
	}

	public static boolean getValueFromMap(Map<String, ?> map, String key, boolean defaultValue) {
		String value = getValueFromMap(map, key);
		// Only "true" (any case) and "1" count as true, so "TRUE" gives true and "0" or "yes" give
		// false; an empty value gives the default.
		return value.length() == 0 ? defaultValue : "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public static String getValueFromIntent(Intent intent, String key) {
		// Without an intent or extra this returns ""; a null extra value also gives "", and any
		// other value is turned into text.
		if (intent == null || !intent.hasExtra(key)) {
			return "";
		}
		Object value = intent.getExtras().get(key);
		return value == null ? "" : value.toString();
	}

	public static int getProductType() {
		// Parses the product_type string resource; text that isn't an integer throws
		// NumberFormatException.
		return Integer.parseInt(JoyinWiseApplication.getContext().getString(R.string.product_type));
	}

	public static int getClientPattern() {
		return AppCommonHelper.getClientPattern();
	}

	public static String getAppId() {
		return AppCommonHelper.getBillTypeKey();
	}

	/** 在线模式：按当前用户保存的设置，未设置时为在线 */
	public static boolean isOnlinePattern() {
		// The key is the lower-cased user id plus IsOnlinePatternKey, so each user on the device
		// has a separate setting.
		return getSharedPreferencesValue(BaseActivity.baseContext,
				UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true);
	}

	/**
	 * Looks up one named permission (one of the PERM_ values) for a single menu.
	 */
	public static boolean getPermByMenuId(String menuId, String perm) {
		return AppCommonHelper.hasMenuPermission(menuId, perm);
	}

	/**
	 * Tests one of the Perm_ flags.
	 */
	public static boolean getBasePerm(String perm) {
		return AppCommonHelper.isInFeatureList(perm);
	}

	/** 登录返回的菜单权限中是否有该菜单 */
	public static boolean getBasePermFromLogin(String menuId) {
		return AppCommonHelper.hasMenuId(menuId);
	}

	public static boolean checkIsHasPricePerm() {
		// True when any one of these five price flags is granted.
		return getBasePerm(Perm_LSPrice) || getBasePerm(Perm_PFPrice) || getBasePerm(Perm_JHPrice)
				|| getBasePerm(Perm_CBPrice) || getBasePerm(Perm_ClientRankPrice);
	}

	public static boolean getInventoryPerm() {
		return AppCommonHelper.hasInventoryAddPermission();
	}

	public static boolean getWriteOffOtherBillPerm(String createUserId, String busiUserId) {
		return AppCommonHelper.isSelfOrAdmin(createUserId, busiUserId);
	}

	public static boolean getWriteOffOtherBillPermForCloseOrder(String createUserId, String busiUserId) {
		return AppCommonHelper.isAccessAllowed(createUserId, busiUserId);
	}

	public static boolean getWriteOffOtherBillPermForWriteOffSale(String createUserId, String busiUserId, int type) {
		return AppCommonHelper.isAccessAllowedForType(createUserId, busiUserId, type);
	}

	public static boolean getLocalUserCanLookOtherBill(String busiUserId, String createUserId, String branchId) {
		return AppCommonHelper.checkBillAccess(busiUserId, createUserId, branchId);
	}

	public static JSONArray getOverallSearchBillPermission() {
		return AppCommonHelper.getViewableBillTypes();
	}

	/** 在线时可执行；离线时提示并返回 false */
	public static boolean getBusiCanExcu() {
		return AppCommonHelper.checkOnline();
	}

	/** 1 可用，2 试用到期，3 账号到期 */
	public static int canOperatePoints() {
		return AppCommonHelper.getUserType();
	}

	public static boolean isFirstTimeLogin(String loginName) {
		return AppCommonHelper.isLoginNameAvailable(loginName);
	}

	public static String getRankStr() {
		return AppCommonHelper.getVipLabel();
	}

	public static int getIcon(String productVersion) {
		return AppCommonHelper.getLauncherIcon(productVersion);
	}

	public static String getOperateDescByModuleId(int moduleId) {
		return AppCommonHelper.getGuideStepDescription(moduleId);
	}

	public static String getIODesc(String ioType, String busiType) {
		return AppCommonHelper.formatStockBillType(ioType, busiType);
	}

	public static String getNowVersionStr(String branchName, String name) {
		return AppCommonHelper.formatCompositeName(branchName, name);
	}

	public static String formatPropertyList(String propertyList) {
		return formatPropertyList(propertyList, ",");
	}

	/** 去掉属性中的空值，以 separator 连接 */
	public static String formatPropertyList(String propertyList, String separator) {
		// A null list gives ""; after AppCommonHelper filters it, every comma is replaced by the
		// separator.
		return propertyList == null ? "" : AppCommonHelper.filterEmptyItems(propertyList).replace(",", separator);
	}

	public static String formatProductNameWithPropertyAndForm(String productName, String productForm, String propertyList) {
		return ProductUtils.getProductNameWithSpecificationProperty(productName, productForm, propertyList);
	}

	public static boolean isContainPositiveAndNagtive(List<Float> values) {
		return AppCommonHelper.hasNegativeValues(values);
	}

	public static PieData generateDataPie(Context context, List<Float> data, ArrayList<String> xVals,
			float sliceSpace, List<Integer> colors) {
		// The colours are copied into a new ArrayList before they are passed on, as the helper
		// needs one.
		return AppCommonHelper.createPieData(context, data, xVals, sliceSpace, new ArrayList<Integer>(colors));
	}

	public static BarData generateDataBar(int itemCount, Context context, int highLiteColor, float barSpacePercent,
			List<Float> floatValues, List<Integer> intValues, ArrayList<String> xVals) {
		return AppCommonHelper.createBarData(itemCount, context, highLiteColor, barSpacePercent, floatValues, intValues, xVals);
	}

	public static boolean getSharedPreferencesValue(Context context, String key, boolean defaultValue) {
		return AppCommonHelper.getPrefBoolean(context, key, defaultValue);
	}

	public static int getSharedPreferencesValue(Context context, String key, int defaultValue) {
		return AppCommonHelper.getPrefInt(context, key, defaultValue);
	}

	public static String getSharedPreferencesValue(Context context, String key) {
		return AppCommonHelper.getPrefString(context, key);
	}

	public static boolean setSharedPreferencesValue(Context context, String key, boolean value) {
		return AppCommonHelper.setPrefBoolean(context, key, value);
	}

	public static boolean setSharedPreferencesValue(Context context, String key, int value) {
		return AppCommonHelper.setPrefInt(context, key, value);
	}

	public static boolean setSharedPreferencesValue(Context context, String key, String value) {
		return AppCommonHelper.setPrefString(context, key, value);
	}

	public static boolean sharedPreferencesContainsKey(Context context, String key) {
		return AppCommonHelper.hasPref(context, key);
	}

	/** 相册返回的 content:// 地址转为文件路径 */
	public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
		// The raw URI path is the fallback when the query returns no cursor or no rows.
		String path = uri.getPath();
		Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}
		return path;
	}

	public static String getImgName(String imgPath) {
		// Keeps the text after the last slash: "a/b/c.jpg" gives "c.jpg", and a path without a
		// slash comes back unchanged.
		return imgPath.substring(imgPath.lastIndexOf('/') + 1);
	}

	/** 旧请求栈的公共请求参数（与 net.MessageSender 所加的相同） */
	public static JSONObject getCommonRequestJson(JSONObject json) throws JSONException {
		// Adds the fields to the object passed in and returns that same object, so the caller's
		// JSON is changed.
		UserLoginInfo user = UserLoginInfo.getInstances();
		json.put("ContactId", user.getContactId());
		json.put("SOBId", user.getSobId());
		json.put("LoginUserBranchId", user.getBranchId());
		json.put("LoginClientType", 3);
		json.put("LoginUserId", user.getUserId());
		json.put("LoginUserName", user.getUserName());
		json.put("LoginClientIP", AppConfig.clientIp);
		json.put("LoginClientIPAddress", AppConfig.clientIpAddress);
		json.put("LoginClientName", AndroidUtil.getPhoneMode());
		json.put("AppId", getAppId());
		json.put("AppVersion", AndroidUtil.getAppVersionName(BaseActivity.baseAct));
		json.put("ChannelName", AndroidUtil.getChannelName(BaseActivity.baseAct));
		// The product version sent is the product type plus one; with type 1 it is 2, and that
		// type also adds LoginIsSysBranch.
		json.put("ProductVersion", getProductType() + 1);
		if (1 == getProductType()) {
			json.put("LoginIsSysBranch", user.getIsSysBranch());
		}
		return json;
	}

	public static final String Log_Tag = "WiseSeller";

	/** 本客户端不是 ZHSM 版本 */
	public static boolean isZHSMApp() {
		return false;
	}

	/** 收款首页图标是否仍显示首次提示（点击后置为 false） */
	public static boolean getIsFirstReceive() {
		// Uses a per-user key (lower-cased user id plus IsFirstShowReceiveRedIcon), and an unset
		// key counts as true.
		return getSharedPreferencesValue(BaseActivity.baseContext,
				UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsFirstShowReceiveRedIcon, true);
	}

	// 打印方式与云打印机：""/1 蓝牙，2 云打印临时纸，3 云打印POS机
	public static String getPrintType(Context context) {
		return getSharedPreferencesValue(context, "PrintType");
	}

	public static void setPrintType(Context context, String printType) {
		setSharedPreferencesValue(context, "PrintType", printType);
	}

	/**
	 * PrinterType/PrinterSN hold the printer currently chosen; the keys ending in 1 and 2 keep the
	 * last one of each cloud type, and types default to 0.
	 */
	public static int getPrinterType(Context context) {
		return getSharedPreferencesValue(context, "PrinterType", 0);
	}

	public static String getPrinterSN(Context context) {
		return getSharedPreferencesValue(context, "PrinterSN");
	}

	public static int getTempPrinterType(Context context) {
		return getSharedPreferencesValue(context, "PrinterType1", 0);
	}

	public static String getTempPrinterSN(Context context) {
		return getSharedPreferencesValue(context, "PrinterSN1");
	}

	public static int getPOSPrinterType(Context context) {
		return getSharedPreferencesValue(context, "PrinterType2", 0);
	}

	public static String getPOSPrinterSN(Context context) {
		return getSharedPreferencesValue(context, "PrinterSN2");
	}

	/** 保存云打印机；type 1 为临时纸，2 为POS机 */
	public static void setCloudPrinter(Context context, int printerType, String sn, String printerName, String type) {
		// Writes the current keys and then a copy under the type suffix; type "2" fills
		// PrinterType2/PrinterSN2, which getPOSPrinterType and getPOSPrinterSN read.
		setSharedPreferencesValue(context, "PrinterType", printerType);
		setSharedPreferencesValue(context, "PrinterSN", sn);
		setSharedPreferencesValue(context, "PrinterName", printerName);
		setSharedPreferencesValue(context, "PrinterType" + type, printerType);
		setSharedPreferencesValue(context, "PrinterSN" + type, sn);
	}

	/** 精臣 SDK 打印机（设备名含 B11，见 JCPrinter） */
	public static boolean isPTSDKPrint(String deviceName) {
		// Matches B11 anywhere in the name, while AM must be a prefix; a null name matches none of
		// the three checks.
		return deviceName != null && deviceName.contains("B11");
	}

	public static boolean isAMSDKPrint(String deviceName) {
		return deviceName != null && deviceName.startsWith("AM");
	}

	public static boolean isYP1Print(String deviceName) {
		return deviceName != null && deviceName.contains("YP1");
	}

	/** 蓝牙打印分段发送时的间隔，SDK 打印机不需要 */
	public static void sleep(String deviceName) {
		// A null name fails all three checks, so the pause happens.
		if (isPTSDKPrint(deviceName) || isAMSDKPrint(deviceName) || isYP1Print(deviceName)) {
			return;
		}
		try {
			// Blocks the calling thread for 220 ms. If interrupted, it only prints the trace, and
			// the thread's interrupt status stays cleared.
			Thread.sleep(220);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** 版式打印的模板编码即纸宽类型 */
	public static String getTemplateCodeByWidthType(String widthType) {
		// Returns its argument unchanged.
		return widthType;
	}

	/** 打印类型转为网页打印的业务类型（与 PrintUtil 查询打印设置所用的相同） */
	public static int getWebPrintBusiTypeByType(String type) {
		// Each pair is {print type, web busi type} and the lookup is linear: "3" gives 9 and "9"
		// gives 666.
		int[][] map = {{1, 1}, {2, 2}, {3, 9}, {4, 3}, {5, 4}, {6, 10}, {7, 6}, {8, 5}, {9, 666},
				{11, 13}, {12, 7}, {13, 8}, {14, 12}, {15, 14}};
		int printType = StringUtil.StringToInt(type);
		for (int[] pair : map) {
			if (pair[0] == printType) {
				return pair[1];
			}
		}
		// Any type missing from the table, for example 10, gives 1.
		return 1;
	}
}
