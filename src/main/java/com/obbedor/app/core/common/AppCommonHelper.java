/*
 * Static helpers shared across the app: they read typed values from JSON objects, maps, intents
 * and one private settings file, falling back to defaults when a key is absent; they decide access
 * from the LoginSession singleton; they map numeric codes to display labels; and they build
 * MPAndroidChart data sets. Admin status in LoginSession skips most permission checks. For other
 * users, the per-menu permission array or the permission flag string decides. The numeric product
 * type read from a string resource switches several results. Methods that use BaseActivity.baseAct
 * or baseContext need those set before they are called.
 */
package com.obbedor.app.core.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.startup.ConnectionChecker;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP使用的一些静态函数
 *
 */
public class AppCommonHelper {
	/**
	 * hasMenuPermission grants one of these keys when it appears as a field of the menu's
	 * permission object, whatever that field's value is.
	 */
	public static String PERM_AUDIT = "PERM_AUDIT";
	public static String PERM_SET = "PERM_SET";
	public static String PERM_VIEW = "PERM_VIEW";
	public static String PERM_STOCK_DETAIL = "PERM_STOCK_DETAIL";
	
	public static String PERM_ADD = "PERM_ADD";
	public static String PERM_ADD_EDIT = "PERM_ADD_EDIT";//添加编辑权限
	public static String PERM_REC = "PERM_REC";//应收权限
	public static String PERM_PAY = "PERM_PAY";//应付权限
	public static String PERM_WAREHOUSE_IN = "PERM_WAREHOUSE_IN";//是否有入库权限
	public static String PERM_WAREHOUSE_OUT = "PERM_WAREHOUSE_OUT";//是否有出库权限
	public static String PERM_WB = "PERM_WB";
	public static String PERM_DELETE = "PERM_DELETE";
	public static String PERM_STOP = "PERM_STOP";
	public static String PERM_PRINT = "PERM_PRINT";
	public static String PERM_SEND_BILL = "PERM_SEND_BILL";
	public static String PERM_BACK = "PERM_BACK";
	public static String PERM_TURN_BUY = "PERM_TURN_BUY";
	public static String PERM_TURN_SALE = "PERM_TURN_SALE";
	
	public static String PERM_INIT_DUE = "PERM_INIT_DUE";
	public static String PERM_INIT_STOCK = "PERM_INIT_STOCK";
	public static String PERM_INIT_ACCOUNT = "PERM_INIT_ACCOUNT";

	/**
	 * isInFeatureList searches for these with indexOf, and the surrounding semicolons keep ";1;"
	 * from matching inside a longer entry such as ";11;".
	 */
	public static String FLAG_1 = ";1;";
	public static String FLAG_2 = ";2;";
	public static String FLAG_3 = ";3;";
	public static String FLAG_4 = ";4;";
	public static String FLAG_5 = ";5;";
	public static String FLAG_6 = ";6;";
	public static String FLAG_7 = ";7;";
	public static String FLAG_8 = ";8;";

	// 同一些标记在列表适配器中的名称：零售价 1、批发价 2、进货价 3、成本价 5
	public static String RETAIL_PRICE_FLAG = FLAG_1;
	/**
	 * Several names share one flag value, so testing any of them tests the same entry in the
	 * permission flag string.
	 */
	public static String VIEW_SALE_PRICE = FLAG_1;
	public static String WHOLESALE_PRICE_FLAG = FLAG_2;
	public static String VIEW_WHOLESALE_PRICE = FLAG_2;
	public static String PURCHASE_PRICE_FLAG = FLAG_3;
	public static String REFER_PRICE_FEATURE = FLAG_3;
	public static String VIEW_BUY_PRICE = FLAG_3;
	public static String VIEW_COST_PRICE = FLAG_5;

	//去除空值
	public static String filterEmptyItems(String srcStr)
	{
		// Example: "a,,b," splits to ["a","","b"], because split drops trailing empty strings, and
		// the filter then gives "a,b". A null srcStr throws.
		String[] items = srcStr.split(",");

		List<String> lis = new LinkedList<String>();
		for (int i = 0; i < items.length; i++)
		{
			if (FormatUtil.isValidText(items[i]))
			{
				lis.add(items[i]);
			}
		}

		// StringUtils.join takes an array, so the kept items are copied into one; if nothing is
		// kept the result is "".
		String[] items2 = new String[lis.size()];
		for (int i = 0; i < lis.size(); i++)
		{
			items2[i] = lis.get(i);
		}

		return StringUtils.join(items2, ",");
	}
	
	public static String getMapString(Map<String,?> map,String key)
	{
		// Returns "" both when the key is absent and when it maps to null; otherwise it returns
		// the value's toString().
		if(map.containsKey(key))
		{
			return map.get(key) != null ? map.get(key).toString() : "";
		}
		return "";
	}

	public static String formatPropertyList(String propertyList) {
		return BusiUtil.formatPropertyList(propertyList);
	}

	/**
	 * Returns "" when the key is absent or getString throws; the exception is only printed.
	 */
	public static String getJsonString(JSONObject json, String key) {
		String tmp = "";
		if (json.has(key)) {
			try {
				tmp = json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return tmp;
	}

	public static int getJsonInt(JSONObject json, String key, int defaultValue) {
		// The default survives both a missing key and a value that cannot be read as an int,
		// because the JSONException is swallowed.
		int tmp = defaultValue;
		if (json.has(key)) {
			try {
				tmp = json.getInt(key);
			} catch (JSONException e) {
			}
		}

		return tmp;
	}

	public static boolean getJsonBoolean(JSONObject json, String key,
			boolean defaultValue) {
		// Same fallback as getJsonInt: a missing key or an unreadable value leaves defaultValue.
		boolean tmp = defaultValue;
		if (json.has(key)) {
			try {
				tmp = json.getBoolean(key);
			} catch (JSONException e) {
			}
		}

		return tmp;
	}

	/*
	 * Get the field name of BillType
	 */
	public static String formatStockBillType(String inOutType,String billType)
	{
		// Only "0" counts as inbound; any other value, null included, gives the outbound suffix.
		String inOutStr = "0".equals(inOutType) ? "入库" : "出库";
		String billTypeStr = "";
		// parseInt throws on a non-numeric billType. Codes outside 0–13 leave the label empty, so
		// only the in/out suffix is returned. Example: ("0","1") gives "进货入库".
		switch(Integer.parseInt(billType))
		{
		case 0:
			billTypeStr = "期初";
			break;
		case 1:
			billTypeStr = "进货";
			break;
		case 2:
			billTypeStr = "进货退货";
			break;
		case 3:
			billTypeStr = "销售";
			break;
		case 4:
			billTypeStr = "销售退货";
			break;
		case 5:
			billTypeStr = "盘点";
			break;
		case 6:
			billTypeStr = "组装拆卸";
			break;
		case 7:
			billTypeStr = "调拨";
			break;
		case 8:
			billTypeStr = "借入";
			break;
		case 9:
			billTypeStr = "借出";
			break;
		case 10:
			billTypeStr = "借入归还";
			break;
		case 11:
			billTypeStr = "借出归还";
			break;
		case 12:
			billTypeStr = "借出转销售";
			break;
		case 13:
			billTypeStr = "借入转进货";
			break;
		}
		
		return billTypeStr+inOutStr;
	}

	public static int getProductType() {
		// Re-reads and parses the string resource on every call; a non-numeric resource value
		// throws NumberFormatException.
		return Integer.parseInt(BaseActivity.baseAct.getResources().getString(
				R.string.product_type));
	}

	/**
	 * 组合名称,产品类型为1时带上父名称
	 * 
	 * @return
	 */
	public static String formatCompositeName(String parentName, String childName) {
		// Example: with product type 1, ("A","B") gives "A>B"; any other type gives "B".
		if (1 == getProductType())
			return parentName + ">" + childName;
		return childName;
	}

	/**
	 * 判断是否有菜单的指定权限
	 * 
	 * @param menuId
	 * @param permFlag
	 * @return
	 */
	public static boolean hasMenuPermission(String menuId, String permFlag) {
		// Admins always pass. A non-admin passes only when an entry whose MenuId equals menuId
		// also has permFlag as a key. With no match, a null array, or a JSONException (which stops
		// the scan, for example an entry without MenuId), the result is false.
		boolean result = true;
		if(!LoginSession.getInstance().isAdmin()){
			try {
				JSONArray permArr = LoginSession.getInstance().getUserPerm();
				if (permArr != null) {
					for (int i = 0, l = permArr.length(); i < l; i++) {
						JSONObject permJson = permArr.getJSONObject(i);
						if (permJson.getString("MenuId").equals(menuId)) {
							if (permJson.has(permFlag)) {
								return true;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 是否自身或管理员 
	 * @param billUserId 此处传入为登录名或姓名
	 * @param userName
	 * @return
	 */
	public static boolean isSelfOrAdmin(String billUserId,String userName)
	{
		// Both sides are lower-cased, so the identity match ignores case; a null argument throws.
		billUserId = billUserId.toLowerCase();
		userName = userName.toLowerCase();
		String loginUserId = LoginSession.getInstance().getUserId().toLowerCase();
		//产品类型为2,管理员，或有查看全部权限或自身
		if(2 == getProductType() ||
				LoginSession.getInstance().isAdmin() || 
				isInFeatureList(AppCommonHelper.FLAG_8) || loginUserId.equals(billUserId) || loginUserId.equals(userName))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 是否自身或管理员，产品类型为0时不做限制
	 * @param billUserId 此处传入为登录名或姓名
	 * @param billBranchId
	 * @return
	 */
	public static boolean isAccessAllowed(String billUserId,String billBranchId)
	{
		billUserId = billUserId.toLowerCase();
		billBranchId = billBranchId.toLowerCase();
		if(0 == getProductType())
		{
			return true;
		}
		// Product type 0 allows everything; for other types, isSelfOrAdmin decides, with the
		// lower-cased arguments passed in the same order.
		return isSelfOrAdmin(billUserId, billBranchId);
	}
	
	public static boolean isAccessAllowedForType(String billUserId,String billBranchId,int type)
	{
		billUserId = billUserId.toLowerCase();
		billBranchId = billBranchId.toLowerCase();
		// Only type 0 applies the self-or-admin rule; any other type allows access.
		if(type == 0)
		{
			return isSelfOrAdmin(billUserId, billBranchId);
		}
		else
		{
			return true;
		}
	}
	
	public static boolean hasInventoryAddPermission()
	{
		return hasMenuPermission(BaseActivity.invMenuId,AppCommonHelper.PERM_ADD);
	}
	
	/**
	 * 按当前产品类型获取一个对应的key
	 * @return
	 */
	public static String getBillTypeKey()
	{
		// Product type 1 gives the sales key and type 0 the purchase key; any other type falls
		// through to the return key.
		if(1 == getProductType())
		{
			return AppConfig.salesModeCode;
		}
		if(0 == getProductType())
		{
			return AppConfig.purchaseModeCode;
		}
		return AppConfig.returnModeCode;
	}
	
	public static boolean hasMenuId(String menuId)
	{
		// Unlike hasMenuPermission, this only asks whether any entry carries the menu id,
		// regardless of which flags it holds.
		if(LoginSession.getInstance().isAdmin()){
			return true;
		}
		JSONArray auth = LoginSession.getInstance().getUserPerm();
		if(auth != null && auth.length() > 0)
		{
			for(int i=0;i< auth.length();i++)
			{
				try
				{
					// A JSONException on one entry is printed and the loop goes on to the next
					// entry. An entry without MenuId yields "" via getJsonString.
					JSONObject jp = auth.getJSONObject(i);
					String mId = AppCommonHelper.getJsonString(jp, "MenuId");
					if (menuId.equals(mId))
					{
						return true;
					}
				}catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return false;
	}
	
	public static int getClientPattern()
	{
		// Parsed from a string resource on each call, in the same way as getProductType.
		return Integer.parseInt(BaseActivity.baseAct.getResources().getString(
				R.string.client_pattern));
	}
	
	public static boolean checkOnline()
	{
		boolean isOnline = false;
		// Online when the online-pattern preference is false and login_flag is clear, or when the
		// app is online. A missing preference counts as true. Otherwise a toast is
		// shown, a ConnectionChecker is started, and false is returned.
		if((!getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey,true) && !BaseActivity.login_flag)
				|| JoyinWiseApplication.isOnline())
		{
			isOnline = true;
		}
		else
		{
			AndroidUtil.showToast(BaseActivity.baseContext, "当前处于离线状态，不能进行该操作！",1);
			// Every failed check shows the toast and starts a new ConnectionChecker.
			new ConnectionChecker().execute("");
		}
		
		return isOnline;
	}

	/**
	 * 是否管理员或在权限集合中
	 * @param flag
	 * @return
	 */
	public static boolean isInFeatureList(String flag)
	{
		// Admins pass for every flag; otherwise this is a plain substring search in the permission
		// flag string, which must not be null.
		return  LoginSession.getInstance().isAdmin() || LoginSession.getInstance().getPermFlag().indexOf(flag) > -1;
	}

	/**
	 * 检查当前登录用户是否有权限查看该单据
	 * @param billUserName 单据的经办人姓名
	 * @param billLoginName 单据录入人的昵称（此字段存的登录人昵称）
	 * @return
	 */
	public static boolean checkBillAccess(String billUserName,String billLoginName,String billBranchName)
	{
		boolean hasPerm = true;
		// Admins see every bill. Other users without FLAG_6 need their user id to match the bill's
		// login name or user name, ignoring case. Users with FLAG_6 need either a system branch or
		// a branch equal to billBranchName.
		if(!LoginSession.getInstance().isAdmin())
		{
			String loginUserName = LoginSession.getInstance().getUserId();
			String loginUserBranch = LoginSession.getInstance().getBranchId();
			boolean isLoginSysBranch = LoginSession.getInstance().isSysBranch();
			if(!isInFeatureList(FLAG_6)){
				//既没有查看分店权限，单据经办人也不是自己
				if(!FormatUtil.equalsIgnoreCase(billLoginName, loginUserName) && !FormatUtil.equalsIgnoreCase(billUserName, loginUserName))
				{
					hasPerm = false;
				}
			}else{
				//分店有权限，当前登录用户为管理员分店或销售员分店与单据经办人分店一致
				if(!isLoginSysBranch && !FormatUtil.equalsIgnoreCase(loginUserBranch, billBranchName))
				{
					hasPerm = false;
				}
			}
		}
		
		return hasPerm;
	}
	
	/**
	 * 获取已有查看权限的单据类型
	 * @return
	 */
	public static JSONArray getViewableBillTypes()
	{
		// Each viewable menu adds its bill type code as a string, in this fixed order, so "18"
		// comes before "16" in the array.
		JSONArray types = new JSONArray();
		if(AppCommonHelper.hasMenuPermission("100305", AppCommonHelper.PERM_VIEW))
			types.put("0");
		if(AppCommonHelper.hasMenuPermission(BaseActivity.saleMenuId, AppCommonHelper.PERM_VIEW))
			types.put("1");
		if(AppCommonHelper.hasMenuPermission(BaseActivity.saleReturnMenuId, AppCommonHelper.PERM_VIEW))
			types.put("2");
		if(AppCommonHelper.hasMenuPermission(BaseActivity.buyMenuId, AppCommonHelper.PERM_VIEW))
			types.put("3");
		if(AppCommonHelper.hasMenuPermission(BaseActivity.buyReturnMenuId, AppCommonHelper.PERM_VIEW))
			types.put("4");
		if(AppCommonHelper.hasMenuPermission(BaseActivity.invMenuId, AppCommonHelper.PERM_VIEW))
			types.put("5");
		if(AppCommonHelper.hasMenuPermission("100302", AppCommonHelper.PERM_VIEW))
			types.put("7");
		if(AppCommonHelper.hasMenuPermission(BaseActivity.inMenuId, AppCommonHelper.PERM_VIEW))
			types.put("12");
		if(AppCommonHelper.hasMenuPermission(BaseActivity.outMenuId, AppCommonHelper.PERM_VIEW))
			types.put("13");
		if(AppCommonHelper.hasMenuPermission("110101", AppCommonHelper.PERM_VIEW))
			types.put("14");
		if(AppCommonHelper.hasMenuPermission(BaseActivity.receiveMenuId, AppCommonHelper.PERM_VIEW))
			types.put("18");
		if(AppCommonHelper.hasMenuPermission(BaseActivity.payMenuId, AppCommonHelper.PERM_VIEW))
			types.put("16");
		
		return types;
	}
	
	/**
	 * 创建一个饼图数据源
	 * 
	 * @param context
	 * @param data
	 * @param xVals
	 * @return
	 */
	public static PieData createPieData(Context context,
			List<Float> data, ArrayList<String> xVals,float sliceSpace,ArrayList<Integer> colors) {
		// Each value's list index becomes its x-index, so data.get(i) pairs with xVals.get(i); the
		// data set label is empty.
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		for (int i = 0; i < data.size(); i++) {
			Entry ety = new Entry(data.get(i), i);
			yVals1.add(ety);
		}
		PieDataSet set1 = new PieDataSet(yVals1, "");
		set1.setSliceSpace(sliceSpace);
		set1.setColors(colors);

		PieData pData = new PieData(xVals, set1);
		return pData;
	}

	/**
	 * True when at least one value fails t >= 0. NaN fails that test, so it counts as negative. A
	 * null or empty list gives false.
	 */
	public static boolean hasNegativeValues(List<Float> values)
	{
		boolean result = false;
		if(values!=null)
		{
			int count = values.size();
			int positiveCount = 0;
			for(int j=0;j<values.size();j++)
			{
				float t = values.get(j);
				if(t >= 0)
				{
					positiveCount ++;
				}
			}
			if(count != positiveCount)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * 生成一个柱图数据源
	 * 
	 * @param intValues
	 * @param xVals
	 * @return
	 */
	public static BarData createBarData(int itemCount,Context context, int highLiteColor,float barSapcePercent,List<Float> floatValues,List<Integer> intValues,ArrayList<String> xVals) {
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		// itemCount must not exceed the size of the list used. floatValues wins whenever it is
		// non-null, and intValues must then be non-null only when floatValues is null.
		for (int i = 0; i < itemCount; i++) {
			if(floatValues != null){
				float val = floatValues.get(i);
				BarEntry entry = new BarEntry(val, i);
				yVals1.add(entry);
			}else{
				int val = intValues.get(i);
				BarEntry entry = new BarEntry(val, i);
				yVals1.add(entry);
			}
		}
		BarDataSet set1 = new BarDataSet(yVals1, "");
		set1.setBarSpacePercent(barSapcePercent);
		
		// Seven colors: six in the non-highlight color and then highLiteColor. MPAndroidChart
		// picks bar colors by index modulo the list size, so bars 6, 13, 20 … get the highlight
		// color; with seven bars, only the last one does.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		for(int j=0;j<6;j++)
		{
			colors.add(context.getResources().getColor(R.color.barchart_not_highlite_color));
		}
		colors.add(context.getResources().getColor(highLiteColor));
		
		set1.setColors(colors);
		set1.setHighLightColor(context.getResources().getColor(highLiteColor));
		// 255 makes the selected-bar highlight fully opaque.
		set1.setHighLightAlpha(255);
		
		BarData tBarData = new BarData(xVals,set1);
		return tBarData;
	}
	
	public static String getIntentString(Intent data, String key)
	{
		// An absent extra gives ""; a present extra is returned as getStringExtra gives it.
		if (data.hasExtra(key))
		{
			return data.getStringExtra(key);
		}
		return "";
	}

	public static String formatQuantityPrice(String ratio, String bigUnitName,
			String smallUnitName, String quantity, String quantityPattern) {

		// Worked example: ratio "12", quantity "30" gives a main count of 2 and a remainder of 6.
		// Each is formatted by formatDoubleWithScale at scale 2, with smallUnitName after the 2
		// and bigUnitName after the 6. When the remainder is 0, only the first part is kept.
		double dRatio = FormatUtil.parseDoubleSafe(ratio);
		String result;

		if ("0".equals(quantityPattern)) {
			double dAmount = FormatUtil.parseDoubleSafe(quantity);
			int mainUnitCount =0;
			double remainUniCount = 0;
			
			// An empty ratio, "1" or "0" skips the split. The text check on "0" keeps the exact
			// "0" ratio out of the division.
			if(!FormatUtil.isEmpty(ratio) && !"1".equals(ratio) && !"0".equals(ratio))
			{
				// The int cast truncates toward zero, so -30 with ratio 12 gives -2 with a
				// remainder of -6.
				mainUnitCount = (int) (dAmount / dRatio);
				remainUniCount = dAmount - (dRatio * mainUnitCount);
				if (remainUniCount != 0) {
					result = FormatUtil.formatDoubleWithScale(mainUnitCount, 2) + smallUnitName + FormatUtil.formatDoubleWithScale(remainUniCount, 2)
							+ bigUnitName;
				} else {
					result = FormatUtil.formatDoubleWithScale(mainUnitCount, 2) + smallUnitName;
				}
			}
			else
			{
				// Plain double concatenation, so quantity "5" gives "5.0" followed by
				// smallUnitName.
				result = dAmount+smallUnitName;
			}
		} else {
			double dAmount = FormatUtil.parseDoubleSafe(quantity);
			int mainUnitCount = 0;
			double remainUniCount = 0;
			
			if (!FormatUtil.isEmpty(ratio) && !"1".equals(ratio) && !"0".equals(ratio)) {
				// Other patterns do the same split through FormatUtil's divide2, multiply2 and
				// subtract2 rather than raw double arithmetic.
				mainUnitCount = (int) FormatUtil.divide2(dAmount, dRatio);
				remainUniCount = FormatUtil.subtract2(dAmount,
						FormatUtil.multiply2(mainUnitCount, dRatio));

				if(remainUniCount != 0)
				{
					result = FormatUtil.formatDoubleWithScale(mainUnitCount, 2) + smallUnitName + FormatUtil.formatDoubleWithScale(remainUniCount, 2)
							+ bigUnitName;
				}
				else
				{
					result = FormatUtil.formatDoubleWithScale(mainUnitCount, 2) + smallUnitName;
				}
			}
			else
			{
				// Without a usable ratio, this pattern formats the quantity with formatTwoDecimals
				// instead of raw concatenation.
				result = FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(quantity)) + smallUnitName;
			}
		}

		return result;
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defaultValue)
	{
		// Every preference helper opens the same private file named by AppConfig.settingsPrefName.
		SharedPreferences ret = context
				.getSharedPreferences(AppConfig.settingsPrefName,
						android.content.Context.MODE_PRIVATE);
		// The contains check returns defaultValue for a missing key without calling getBoolean.
		if(ret.contains(key))
		{
			return ret.getBoolean(key, defaultValue);
		}
		return defaultValue;
	}
	
	public static int getPrefInt(Context context, String key, int defaultValue)
	{
		SharedPreferences ret = context
				.getSharedPreferences(AppConfig.settingsPrefName,
						android.content.Context.MODE_PRIVATE);
		if(ret.contains(key))
		{
			return ret.getInt(key, defaultValue);
		}
		return defaultValue;
	}
	
	public static String getPrefString(Context context, String key)
	{
		SharedPreferences ret = context
				.getSharedPreferences(AppConfig.settingsPrefName,
						android.content.Context.MODE_PRIVATE);
		if(ret.contains(key))
		{
			return ret.getString(key, "");
		}
		return "";
	}

	public static boolean hasPref(Context context, String key)
	{
		SharedPreferences ret = context
				.getSharedPreferences(AppConfig.settingsPrefName,
						android.content.Context.MODE_PRIVATE);
		return ret.contains(key);
	}

	/**
	 * The parameter named defaultValue is the value stored. commit writes synchronously and its
	 * result is returned. A key that FormatUtil.isValidText rejects is not written and gives
	 * false.
	 */
	public static boolean setPrefBoolean(Context context , String key, boolean defaultValue)
	{
		SharedPreferences ret = context
				.getSharedPreferences(AppConfig.settingsPrefName,
						android.content.Context.MODE_PRIVATE);
		if(FormatUtil.isValidText(key)){
			return ret.edit().putBoolean(key, defaultValue).commit();
		}

		return false;
	}
	
	public static boolean setPrefInt(Context context, String key, int keyValue)
	{
		SharedPreferences ret = context
				.getSharedPreferences(AppConfig.settingsPrefName,
						android.content.Context.MODE_PRIVATE);
		// Same write pattern as setPrefBoolean: synchronous commit, and false for a rejected key.
		if(FormatUtil.isValidText(key)){
			return ret.edit().putInt(key, keyValue).commit();
		}
		return false;
	}
	
	public static boolean setPrefString(Context context, String key, String keyValue)
	{
		SharedPreferences ret = context
				.getSharedPreferences(AppConfig.settingsPrefName,
						android.content.Context.MODE_PRIVATE);
		if(FormatUtil.isValidText(key)){
			return ret.edit().putString(key, keyValue).commit();
		}
		return false;
	}

	/**
	 * 本地登录时用户登录名是否唯一
	 *
	 */
	public static boolean isLoginNameAvailable(String loginName)
	{
		// The name counts as taken only when the query returns a login_name that is non-blank
		// after trimming. A JSONException leaves the result true.
		boolean isAvailable = true;

		// 转义单引号，避免拼接SQL时被注入
		String safeName = loginName == null ? null : loginName.replace("'", "''");
		String sql = "select login_name from sys_local_user where login_name = '"+safeName+"'";
		try
		{
			JSONObject json = LoginUserDBHelper.queryJSONObject(sql, null);
			if(json!=null&&json.has("login_name")){
				String status = json.getString("login_name");
				if(status.trim().length() > 0){
					isAvailable = false;
				}
			}
		}catch (JSONException e)
		{
			e.printStackTrace();
		}

		return isAvailable;
	}

	public static String getVipLabel()
	{
		String vipLabel = "";
		// Member type 1 adds a prefix; the "VIP" part and the rank value are always appended.
		if(1 == LoginSession.getInstance().getMemberType())
		{
			vipLabel += "盈云会";
		}
		vipLabel += "VIP"+LoginSession.getInstance().getRankValue();
		return vipLabel;
	}

	public static int getUserType()
	{
		int ret = 0;
		// The result is 2 only when the user has not paid, the product type is not 2 and
		// isDeadLine is true. It is 3 when the user has paid, the type is not 2 and isDeadLine is
		// true. Every other combination gives 1; product type 2, for example, always gives 1.
		if(LoginSession.getInstance().isPay() || (2 == getProductType()) || !LoginSession.getInstance().isDeadLine())
		{
			if(LoginSession.getInstance().isPay() && 2 != getProductType() && LoginSession.getInstance().isDeadLine())
			{
				ret = 3;
			}else
			{
				ret = 1;
			}
		}else
		{
			ret = 2;
		}

		return ret;
	}

	public static String getGuideStepDescription(int guideStep)
	{
		String ret = "";
		// Maps guide and tracking step codes to their Chinese labels; unknown codes give "".
		switch (guideStep)
		{
			case 1001:
				ret = "首页遮罩一";
				break;
			case 1002:
				ret = "首页遮罩二";
				break;
			case 1003:
				ret = "新用户进入首页";
				break;
			case 1004:
				ret = "点击新手向导菜单";
				break;
			case 1005:
				ret = "点击新手向导中的仓库列表菜单";
				break;
			case 1006:
				ret = "点击新手向导中的商品资料列表菜单";
				break;
			case 1007:
				ret = "点击新手向导中的客户列表菜单";
				break;
			case 1008:
				ret = "点击新手向导中的供应商列表菜单";
				break;
			case 1009:
				ret = "点击新手向导中的结算账户列表菜单";
				break;
			case 1010:
				ret = "新增商品耗时";
				break;
			case 1011:
				ret = "销售列表加载耗时";
				break;
			case 1012:
				ret = "新增销售时间";
				break;
			case 1013:
				ret = "库存查询加载耗时";
				break;
			case 1014:
				ret = "进入进货报表+报表首页耗时";
				break;
			case 1015:
				ret = "进入销售报表+报表首页耗时";
				break;
			case 1016:
				ret = "进入库存状况报表+报表首页耗时";
				break;
			case 1017:
				ret = "进入经营状况报表+报表首页耗时";
				break;
			case 1018:
				ret = "进入利润报表+报表首页耗时";
				break;
			case 1019:
				ret = "进入业绩报表+报表首页耗时";
				break;
			case 1020:
				ret = "首页搜索点击次数";
				break;
			case 1021:
				ret = "首页扫描点击次数";
				break;
			case 1022:
				ret = "新增客户耗时";
				break;
			case 1023:
				ret = "点击新手向导中的门店及仓库列表菜单";
				break;
			case 1024:
				ret = "点击新手向导中的进货开单列表菜单";
				break;
			case 1025:
				ret = "点击新手向导中的销售开单列表菜单";
				break;
			case 1026:
				ret = "点击新手向导中的盘点列表菜单";
				break;
			case 1027:
				ret = "点击新手向导中的应收欠款列表菜单";
				break;
			case 1028:
				ret = "点击新手向导中的进货报表菜单";
				break;
			case 1029:
				ret = "点击新手向导中的销售报表菜单";
				break;
			case 1030:
				ret = "点击新手向导中的库存状况菜单";
				break;
			case 1031:
				ret = "点击新手向导中的经营状况菜单";
				break;
			case 1032:
				ret = "首页遮罩三";
				break;
			case 1033:
				ret = "进入新手向导STEP二";
				break;
			case 1034:
				ret = "进入新手向导STEP三";
				break;
			case 1035:
				ret = "点击新手向导中的仓库新增菜单";
				break;
			case 1036:
				ret = "点击新手向导中的商品资料新增菜单";
				break;
			case 1037:
				ret = "点击新手向导中的客户新增菜单";
				break;
			case 1038:
				ret = "点击新手向导中的供应商新增菜单";
				break;
			case 1039:
				ret = "点击新手向导中的结算账户新增菜单";
				break;
			case 1040:
				ret = "点击新手向导中的门店及仓库新增菜单";
				break;
			case 1041:
				ret = "点击新手向导中的进货开单新增菜单";
				break;
			case 1042:
				ret = "点击新手向导中的销售开单新增菜单";
				break;
			case 1043:
				ret = "点击新手向导中的盘点新增菜单";
				break;
			case 1044:
				ret = "点击新手向导中的应收欠款新增菜单";
				break;
		}

		return ret;
	}

	public static int getLauncherIcon(String skinCode)
	{
		// "2" and "1" pick their icons; any other value, null included, gives the free icon.
		if("2".equals(skinCode))
		{
			return R.drawable.ic_launcher_manystores;
		}else if("1".equals(skinCode))
		{
			return R.drawable.ic_launcher;
		}
		return R.drawable.ic_launcher_free;
	}

	public static boolean isOnlinePattern()
	{
		// A missing preference counts as true, the same default that checkOnline uses for this
		// key.
		return AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true);
	}
}
