/*
 * Builds JSON request bodies for sales, purchases, returns, transfers, stock-taking, serial
 * numbers, warehouses, branches, units and products, and passes each to the inherited sendRequest.
 * The route comes from ApiRouteTable.identity, wrapping either a route constant or a literal path,
 * and each call also carries an action string. Each public method is one call: it creates a fresh
 * JSONObject, fills keys from its arguments and from the LoginSession singleton (user, contact,
 * SOB and branch ids), and sends it without returning anything. Save methods flatten a List of
 * Maps into a detail array, turning JSON text stored under SNList or the package-detail key back
 * into nested arrays. The private fillWarehouseList is shared by saveSale and saveSaleReturn for
 * multi-warehouse bills, and the class keeps no field of its own besides the public static gift
 * action name.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.CommonBusinessRequest;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.wise.seller.activity.basedata.warehouse.Warehouse;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.adapter.PackageProductListAdapter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAndStorageApi extends CommonBusinessRequest {

	/**
	 * Public and not final, so any code can reassign it; queryHasCouponGift reads it at call time,
	 * so a reassignment changes the action string of every later coupon-gift request.
	 */
	public static String queryIsHasGiftAction = "ACT_QueryIsHasGift";

	/**
	 * Hands the activity straight to CommonBusinessRequest, whose sendRequest every method below
	 * ends with; this class sets nothing of its own here.
	 */
	public SaleAndStorageApi(BaseActivity context) {
		super(context);
	}

	/**
	 * Sends a single product object under ProductInfo. queryStock below sends an array under the
	 * same key, but to a different route and with a different action string.
	 */
	public void queryStockByWarehouse(JSONObject productinfo) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("ProductInfo", productinfo);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductListStockByWarehouseIdUrl), "ACT_queryProductStockByWarehouseId");
	}

	/**
	 * ProductInfo here is a JSONArray, so several products can be asked about in one request.
	 */
	public void queryStock(JSONArray productinfo) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("ProductInfo", productinfo);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductListStockByIsMultiWarehouseIdUrl), "ACT_queryProductStock");
	}

	/**
	 * Nothing is sent unless the local cp_sys_config_m table holds a non-blank DownLoadTime; a
	 * missing row, a missing Value key or whitespace-only text all skip the request without any
	 * sign. The trimmed value goes out as DownloadTime together with the session SOB and contact
	 * ids and BalanceTip fixed at "1". A JSONException is only printed, so the caller cannot tell
	 * whether the check ran.
	 */
	public void checkUpdateTime() {
		try {
			JSONObject params = new JSONObject();
			JSONObject downLoadTime = DBHelper.queryJSONObject("select value from cp_sys_config_m where key = 'DownLoadTime'",null);
			// The value is trimmed twice, once for the blank test and once for sending, so "  x "
			// is sent as "x".
			if (downLoadTime != null && downLoadTime.has("Value") && downLoadTime.getString("Value").trim().length() > 0) {
				params.put("DownloadTime", downLoadTime.getString("Value").trim());
				params.put("SOBId", LoginSession.getInstance().getSobId());
				params.put("ContactId", LoginSession.getInstance().getContactId());
				params.put("BalanceTip", "1");
				sendRequest(params, ApiRouteTable.identity("syn/checkupdatatime"), "ACT_checkUpDataTime");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The four bill fields come from the caller unchanged; only UserId is filled from the session.
	 */
	public void querySaleProductByBill(String type, String billId, String productId, String billDetailId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("Type", type);
		params.put("BillId", billId);
		params.put("ProductId", productId);
		params.put("BillDetailId", billDetailId);

		params.put("UserId", LoginSession.getInstance().getUserId());
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySaleProductByProductIdAndBillIdUrl), "ACT_querySaleProductByProductIdAndBillId");
	}

	public void checkProductPackageMember(String productId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("ProductId", productId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.ifProductPackageMemberUrl), "ACT_ifProductAsProductPackageMember");
	}

	/**
	 * busiType selects which setting is asked for; the user is always the session user, never one
	 * passed in.
	 */
	public void querySettingByType(String busiType) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("BusiType", busiType);
		params.put("UserId", LoginSession.getInstance().getUserId());
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.getSettingByUserIdAndTypeUrl), "ACT_getSettingByUserIdAndType");
	}

	public void queryDefaultPrintDevice() throws JSONException {
		JSONObject params = new JSONObject();
		params.put("UserId", LoginSession.getInstance().getUserId());
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.getDefaultPrintDeviceByUserIdUrl), "ACT_getDefaultPrintDeviceByUserId");
	}

	/**
	 * Sends an empty body; the route alone selects the query.
	 */
	public void queryProductCount() {
		JSONObject params = new JSONObject();
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductCountUrl), "ACT_Bill_QueryProductCount");
	}

	/**
	 * When a dic is passed in, this method writes into that same object, so the caller's
	 * JSONObject is changed in place and keeps any extra keys it already had; a null dic starts
	 * from an empty object.
	 */
	public void savePrintSetting(String busiType,
									String nowPrint,
									String widthType,
									String topTitle, String bottomTitle, JSONObject dic) throws JSONException {

		if (dic == null) {
			dic = new JSONObject();
		}
		dic.put("BusiType", busiType);

		dic.put("UserId",
				LoginSession.getInstance().getUserId());

		dic.put("NowPrint", nowPrint);

		// Width text maps to a code: "80" gives 1, "58" gives 2, "808" gives 3. Any other value,
		// including null, adds no WidthType at all, so a supplied dic keeps whatever WidthType it
		// already held.
		if ("80".equals(widthType)) {
			dic.put("WidthType", 1);
		} else if ("58".equals(widthType)) {
			dic.put("WidthType", 2);
		} else if ("808".equals(widthType)) {
			dic.put("WidthType", 3);
		}

		dic.put("TopTitle", topTitle);

		dic.put("BottomTitle", bottomTitle);

		// ContactId, SOBId and BranchId always come from the session, so they overwrite any values
		// the caller placed in dic.
		dic.put("ContactId",
				LoginSession.getInstance().getContactId());

		dic.put("SOBId",
				LoginSession.getInstance().getSobId());

		dic.put("BranchId",
				LoginSession.getInstance().getBranchId());

		sendRequest(dic, ApiRouteTable.identity(ApiRouteTable.savePrintSettingUrl), "ACT_savePrintSetting");
	}

	/**
	 * Posts to the same route and action as savePrintSetting, but with fixed values: BusiType "0",
	 * NowPrint "1", WidthType 1 and empty top and bottom titles. macAdds goes under PrintIP and
	 * deviceName under PrintName.
	 */
	public void savePrintDevice(String macAdds, String deviceName) {
		try {
			JSONObject dic = new JSONObject();

			dic.put("BusiType", "0");

			dic.put("UserId",
					LoginSession.getInstance().getUserId());

			dic.put("PrintIP", macAdds);

			dic.put("PrintName", deviceName);

			dic.put("NowPrint", "1");

			dic.put("WidthType", 1);

			dic.put("TopTitle", "");

			dic.put("BottomTitle", "");

			dic.put("ContactId",
					LoginSession.getInstance().getContactId());

			dic.put("SOBId",
					LoginSession.getInstance().getSobId());

			dic.put("BranchId",
					LoginSession.getInstance().getBranchId());

			// The send is inside the try, so if any put throws, the exception is only printed and
			// no request goes out.
			sendRequest(dic, ApiRouteTable.identity(ApiRouteTable.savePrintSettingUrl), "ACT_savePrintSetting");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * batchNoId is sent under the ProductUnit key; the other values keep their own names.
	 */
	public void queryProductNearPrice(String type, String batchNoId, String productId, String csName, String branchId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("Type", type);
		params.put("ProductUnit", batchNoId);
		params.put("ProductId", productId);
		params.put("CSName", csName);
		params.put("BranchId", branchId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductNearPriceUrl), "ACT_queryProductNearPrice");
	}

	/**
	 * position goes out as a JSON number; the rest are text.
	 */
	public void queryProductNearPriceAndUnit(String type, int position, String productId, String csName, String saleType, String branchId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("Type", type);
		params.put("Position", position);
		params.put("ProductId", productId);
		params.put("CSName", csName);
		params.put("SaleType", saleType);
		params.put("BranchId", branchId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductNearPriceAndUnitByClientUrl), "ACT_queryProductNearPriceAndUnitByClient");
	}

	/**
	 * Same four filters as queryProductNearPrice minus the unit, posted to the unit-list route.
	 */
	public void queryNearPriceUnitList(String type, String productId, String csName, String branchId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("Type", type);
		params.put("ProductId", productId);
		params.put("CSName", csName);
		params.put("BranchId", branchId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryUnitListForProductNearPriceUrl), "ACT_queryUnitListForProductNearPrice");
	}

	/**
	 * The user id comes from the argument, not from the session, so callers can ask for another
	 * user's record.
	 */
	public void queryLastMoneyRecord(String userId)
			throws JSONException {
		JSONObject params = new JSONObject();
		params.put("UserId", userId);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryLastMoneyRecordUrl), "ACT_Main_QueryLastMoneyRecord");
	}

	/**
	 * paySum goes out as RealPayAmt text, alreadyRebate as DeductAmt text, and payType as a JSON
	 * number under AccountType.
	 */
	public void updateSaleInfo(String saleId, String accountId, String paySum,
							   int payType, String alreadyRebate)
			throws JSONException {
		JSONObject params = new JSONObject();
		params.put("SaleId", saleId);

		params.put("AccountId", accountId);

		params.put("RealPayAmt", paySum);

		params.put("AccountType", payType);
		params.put("DeductAmt", alreadyRebate);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.updateSaleInfoUrl), "SaleAndStorageBusiness.ACT_Sale_UpdateSaleInfo");
	}

	/**
	 * transactionNumber goes under TradeNo and orderTime under TradeTime; the route is a literal
	 * path rather than an ApiRouteTable constant.
	 */
	public void updateSalePayState(String saleId, String transactionNumber,
			String orderTime) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("SaleId", saleId);
		params.put(
				"TradeNo",transactionNumber);
		params.put("TradeTime", orderTime);

		sendRequest(params, ApiRouteTable.identity("Sale/UpdateSalePayState"), "SaleAndStorageBusiness.ACT_Sale_UpdateSalePayState");
	}

	/**
	 * The four querySystemDefaults methods post to the same route with the same action string and
	 * differ only in their extra keys: none here, InBranchId/OutBranchId, IsPaySelect, or
	 * ShowWarehouseType "1".
	 */
	public void querySystemDefaultsByBranch(String branchId)throws JSONException{
		JSONObject params = new JSONObject();
		params.put("BranchId", branchId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySystemAllDefaultUrl), "ACT_querySystemAllDefault");
	}

	/**
	 * inBranch and outBranch are added next to BranchId; under org.json a null argument leaves its
	 * key out.
	 */
	public void querySystemDefaultsByInOut(String branchId, String inBranch, String outBranch) throws JSONException{
		JSONObject params = new JSONObject();
		params.put("BranchId", branchId);
		params.put("InBranchId", inBranch);
		params.put("OutBranchId", outBranch);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySystemAllDefaultUrl), "ACT_querySystemAllDefault");
	}

	/**
	 * paySelect goes under IsPaySelect as text.
	 */
	public void querySystemDefaultsPaySelect(String branchId, String paySelect)throws JSONException{
		JSONObject params = new JSONObject();
		params.put("BranchId", branchId);
		params.put("IsPaySelect", paySelect);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySystemAllDefaultUrl), "ACT_querySystemAllDefault");
	}

	/**
	 * ShowWarehouseType is always "1" here; no argument controls it.
	 */
	public void querySystemDefaultsShowWarehouse(String branchId)throws JSONException{
		JSONObject params = new JSONObject();
		params.put("BranchId", branchId);
		params.put("ShowWarehouseType", "1");
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySystemAllDefaultUrl), "ACT_querySystemAllDefault");
	}

	/**
	 * No encoding happens here; the string goes out unchanged under StrImgBase64, to a literal
	 * route.
	 */
	public void uploadProductPhoto(String photoInfo)throws JSONException{
		JSONObject params = new JSONObject();
		params.put("StrImgBase64", photoInfo);
		sendRequest(params, ApiRouteTable.identity("Common/UploadImage"), "ACT_UploadProductPhotoLogo");
	}

	public void checkBranchExist(String branchName)throws JSONException{
		JSONObject params = new JSONObject();
		params.put("BranchName", branchName);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryBranchExistUrl), "ACT_Branch_queryBranchExist");
	}

	/**
	 * productUnitId is sent under ProductId, and only when FormatUtil.isValidText accepts it, so a
	 * blank id leaves the key out instead of sending it empty. UnitList is always put.
	 */
	public void queryBarCodeExist(JSONArray unitList,String productUnitId) throws JSONException {
		JSONObject params = new JSONObject();
		if(FormatUtil.isValidText(productUnitId)){
			params.put("ProductId", productUnitId);
		}
		params.put("UnitList", unitList);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryBarCodeExistUrl), "ACT_SaleAndStorage_QueryBarCodeExist");
	}

	/**
	 * Text filters are added only when FormatUtil.isValidText accepts them, so blank ones are
	 * absent rather than sent empty. ProductId and VerifyWarehousePerm "1" are always included.
	 */
	public void querySnList(String productId,String searchMsg, String warehouseId,
							String branchId, String inAndoutRes,
							String searchState, int endPage, int Count) throws JSONException {
		JSONObject params = new JSONObject();
		if(FormatUtil.isValidText(warehouseId)){
			params.put("WarehouseId", warehouseId);
		}
		if(FormatUtil.isValidText(branchId)){
			params.put("BranchId", branchId);
		}
		if(FormatUtil.isValidText(searchMsg)) {
			params.put("SerialNo", searchMsg);
		}
		if(FormatUtil.isValidText(inAndoutRes)){
			params.put("SerialRemark", inAndoutRes);
		}
		if(FormatUtil.isValidText(searchState)){
			params.put("SerialState", searchState);
		}
		// -2 for endPage and -10 for Count mean "leave the key out"; any other value, including 0
		// or -1, is sent. Example: endPage 3 and Count -10 send Page 3 and no rp.
		if(endPage != -2){
			params.put("Page", endPage);
		}
		if(Count != -10){
			params.put("rp", Count);
		}
		params.put("ProductId", productId);
		params.put("VerifyWarehousePerm","1");
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySnListUrl), "ACT_Product_QuerySnList");
	}

	/**
	 * excludeSn is added only when the list is non-null. Route and action are the same as
	 * querySnList, so both kinds of result share one action tag.
	 */
	public void querySnListExcluding(JSONArray sNList, String searchText,
			String productId, String warehouseId, int Page, int Count) throws JSONException {
		JSONObject params = new JSONObject();
		if(sNList != null) {
			params.put("excludeSn", sNList);
		}
		params.put("SearchKey", searchText);
		params.put("ProductId", productId);
		params.put("WarehouseId", warehouseId);
		params.put("Page", Page);
		params.put("rp", Count);
		params.put("VerifyWarehousePerm","1");
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySnListUrl), "ACT_Product_QuerySnList");
	}

	/**
	 * Same request as querySnListExcluding plus IsSNScan, sent as a JSON boolean.
	 */
	public void querySnListScan(JSONArray sNList, String keyword,
			String productId, String warehouseId, int Page, int Count, boolean snScaneAutoCommit) throws JSONException {
		JSONObject params = new JSONObject();
		if(sNList != null) {
			params.put("excludeSn", sNList);
		}
		params.put("IsSNScan", snScaneAutoCommit);
		params.put("SearchKey", keyword);
		params.put("ProductId", productId);
		params.put("WarehouseId", warehouseId);
		params.put("Page", Page);
		params.put("rp", Count);
		params.put("VerifyWarehousePerm","1");
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySnListUrl), "ACT_Product_QuerySnList");
	}

	/**
	 * Building and sending sit in one try: if any put throws, the exception is printed and nothing
	 * is sent.
	 */
	public void querySnListByDetail(String searchMsg, String busiDetailId, int endPage, int Count) {
		JSONObject params = new JSONObject();
		try {
			params.put("BusiDetailId", busiDetailId);
			params.put("Page", endPage);
			params.put("SearchKey", searchMsg);
			params.put("rp", Count);
			sendRequest(params, ApiRouteTable.identity(ApiRouteTable.URL_QUERY_SN_LIST_BY_DETAIL), "ACT_Product_QuerySnList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same keys as querySnListByDetail and the same action string, but a different route.
	 */
	public void querySnListBySearch(String searchMsg, String busiDetailId, int endPage, int Count) {
		JSONObject params = new JSONObject();
		try {
			params.put("BusiDetailId", busiDetailId);
			params.put("SearchKey", searchMsg);
			params.put("Page", endPage);
			params.put("rp", Count);
			sendRequest(params, ApiRouteTable.identity(ApiRouteTable.URL_QUERY_SN_LIST_BY_SEARCH), "ACT_Product_QuerySnList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the fixed ConfigCode is sent; the buy-side twin below uses IsOpenBuyTaxRate and its own
	 * route.
	 */
	public void queryTaxRateSaleConfig() throws JSONException {
		JSONObject params = new JSONObject();
		params.put("ConfigCode", "IsOpenSaleTaxRate");
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.taxRateSaleUrl), "ACT_Config_TaxRate_Sale");
	}

	/**
	 * Sends an empty body; the route alone selects the query.
	 */
	public void queryRealTimeIo() {
		JSONObject params = new JSONObject();
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.realTimeIoUrl), "ACT_RealTime_IO");
	}

	public void querySnConfig() {
		JSONObject params = new JSONObject();
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.snConfigUrl), "ACT_Config_Sn");
	}

	/**
	 * ConfigCode is fixed at PriceDecimalDigits; no argument changes it.
	 */
	public void queryPriceDecimalConfig() throws JSONException{
		JSONObject params = new JSONObject();
		params.put("ConfigCode", "PriceDecimalDigits");
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.priceDecimalDigitsUrl), "ACT_SysConfig_PriceDecimalDigits");
	}

	public void queryTaxRateBuyConfig() throws JSONException {
		JSONObject params = new JSONObject();
		params.put("ConfigCode", "IsOpenBuyTaxRate");
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.taxRateBuyUrl), "ACT_Config_TaxRate_Buy");
	}

	/**
	 * Every filter is put unconditionally: under org.json a null argument leaves its key out,
	 * while an empty string is sent as empty text. tranDateForm and tranDateTo fill BusiDateForm
	 * and BusiDateTo, and UserId always comes from the session.
	 */
	public void queryTransferList(String showTranCount, String showWriteBack,
							String outBranchId, String outWarehouseId,String outState, String inWarehouseId,String inBranchId,
							String inState,String searchText, String searchCreateStartDate, String searchCreateEndDate,
							String tranDateForm, String tranDateTo, String searchCreateUser,
							String searchUser, int Page, int Count) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("ShowTranCount", showTranCount);
		params.put("ShowWriteBack", showWriteBack);
		params.put("SearchKey", searchText);
		params.put("SearchCreateStartDate", searchCreateStartDate);
		params.put("SearchCreateEndDate", searchCreateEndDate);
		params.put("BusiDateForm", tranDateForm);
		params.put("BusiDateTo", tranDateTo);
		params.put("SearchCreateUser", searchCreateUser);
		params.put("SearchUser", searchUser);
		params.put("OutWarehouseId", outWarehouseId);
		params.put("OutBranchId", outBranchId);
		params.put("OutState", outState);
		params.put("InWarehouseId", inWarehouseId);
		params.put("InBranchId", inBranchId);
		params.put("InState", inState);
		params.put("UserId",LoginSession.getInstance().getUserId());
		params.put("Page", Page);
		params.put("rp", Count);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryTransferListUrl), "ACT_Transfer_QueryTransferList");
	}

	public void queryTransferById(String tranId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("TranId", tranId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryTransferByIdUrl), "ACT_Transfer_QueryTransferById");
	}

	/**
	 * idMsg goes under Id and type under Type; paging uses Page and rp like the other list
	 * queries.
	 */
	public void querySnListOfTransfer(String idMsg, String type, String searchViewMsg, int endPage, int countPage) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("Id", idMsg);
		params.put("Type", type);
		params.put("SearchKey", searchViewMsg);
		params.put("Page", endPage);
		params.put("rp", countPage);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryTransferDetailProductDetailSnListUrl), "ACT_Transfer_QueryTransferDetailProductDetailSNList");
	}

	/**
	 * iD goes under BusiId and transId under Id.
	 */
	public void queryTransferProductDetail(String iD, String transId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("BusiId", iD);
		params.put("Id", transId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryTransferDetailProductDetailUrl), "ACT_Transfer_QueryTransferDetailProductDetail");
	}

	/**
	 * Type is fixed at "1", ContactId and SOBId come from the session, and IsOpenIO is read from
	 * the static BaseActivity.IsOpenIO at call time and turned into text. transferNum goes out as
	 * stockCheck.
	 */
	public void saveTransfer(String outWarehouseId, String inWarehouseId, String tranDetailNo,
							 String tranDetailDate, /*调拨单日期*/
							 String tranDeatilUser, /*调拨经办人*/
							 String creatUserId, /*创建人*/
							 String tranRemark, /*调拨单备注*/
							 String branchId, List list, /*调拨单明细*/
							 String otherFee, String accountId,/*账户ID*/
							 int transferNum) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("Type", "1");
		params.put("ContactId",
				LoginSession.getInstance().getContactId());

		params.put("SOBId",
				LoginSession.getInstance().getSobId());
		params.put("TranNo", tranDetailNo);
		params.put(
				"TranDate",tranDetailDate);
		params.put("TranUser", tranDeatilUser);
		params.put("TranRemark", tranRemark);
		params.put(
				"CreateUserId",creatUserId);
		params.put("OutWarehouseId", outWarehouseId);
		params.put("InWarehouseId", inWarehouseId);
		params.put("BranchId", branchId);

		params.put("OtherFee", otherFee);
		params.put("AccountId", accountId);
		params.put("IsOpenIO", BaseActivity.IsOpenIO + "");
		params.put("stockCheck", transferNum);

		// Copies every entry of each Map into a new JSONObject, keeping values as they are. Each
		// element must be a Map with String keys, or the casts throw ClassCastException; a null
		// list throws NullPointerException before sending. An empty list sends an empty
		// InvDetailList.
		JSONArray InvDetailList = new JSONArray();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Map dic = (Map) iter.next();
			JSONObject  map = new JSONObject();

			Set keys = dic.keySet();
			Iterator iterator2 = keys.iterator();
			while (iterator2.hasNext()) {
				String key = (String) iterator2.next();
				map.put(key, dic.get(key));
			}
			InvDetailList.put(map);
		}
		params.put("InvDetailList", InvDetailList);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.saveTransferUrl), "ACT_Transfer_SaveTransfer");
	}

	/**
	 * The id goes under TransferId, not TranId as in queryTransferById.
	 */
	public void removeTransfer(String transId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("TransferId", transId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.removeTransferUrl), "ACT_Transfer_RemoveTransfer");
	}

	/**
	 * UserId is the session user; searchMsg is sent even when empty.
	 */
	public void queryWarehouseList(String searchMsg, int endPage, int Count) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("SearchKey", searchMsg);
		params.put("UserId",
				LoginSession.getInstance().getUserId());
		params.put("Page", endPage);
		params.put("rp", Count);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryWareHouseListUrl), "ACT_WareHouse_QueryWareHouseList");
	}

	public void queryBranchList(String searchViewMsg, int intEndPage, int intCount) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("SearchKey", searchViewMsg);
		params.put("Page", intEndPage);
		params.put("rp", intCount);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryBranchListUrl), "ACT_Branch_QueryBranchList");
	}

	public void queryBranchDropDownList() {
		JSONObject params = new JSONObject();
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryBranchDropDownListUrl), "ACT_Branch_queryBranchDropDownList");
	}

	/**
	 * id goes under BranchId and auType under UserId.
	 */
	public void queryWarehouseDropDown(String id, int intEndPage, int intCount,
			String auType, String searchText)
			throws JSONException {
		JSONObject params = new JSONObject();
		params.put("BranchId", id);
		params.put("UserId", auType);
		params.put("Page", intEndPage);
		params.put("rp", intCount);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryWareHouseDropDownListUrl), "ACT_WareHouse_QueryWareHouseDropDownList");
	}

	/**
	 * Same route and action as queryWarehouseDropDown. autype, searchText and id fill
	 * NeedFilterBranch, BranchId and UserId in that order.
	 */
	public void queryWarehouseDropDownFiltered(String autype, String searchText,
											   int intEndPage, int intCount, String id)
			throws JSONException {
		JSONObject params = new JSONObject();
		params.put("NeedFilterBranch", autype);
		params.put("BranchId", searchText);
		params.put("UserId", id);
		params.put("Page", intEndPage);
		params.put("rp", intCount);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryWareHouseDropDownListUrl), "ACT_WareHouse_QueryWareHouseDropDownList");
	}

	/**
	 * Values go out under keys that differ from the parameter names: productBatch under IsStop,
	 * warehouseId under BranchId.
	 */
	public void queryProductInitStock(String productId,
			String warehouseId, String productBatch)
			throws JSONException {
		JSONObject params = new JSONObject();
		params.put("IsStop", productBatch);
		params.put("ProductId", productId);
		params.put("BranchId", warehouseId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.detailProductInitStockUrl), "ACT_SaleAndStorage_DetailProductInitStock");
	}

	/**
	 * warehouseId is sent under ProductId, and only when non-blank; BranchId and the session
	 * UserId are always sent.
	 */
	public void queryProductSnListByBranch(String warehouseId, String branchId) throws JSONException {
		JSONObject params = new JSONObject();
		if(FormatUtil.isValidText(warehouseId)){
			params.put("ProductId",warehouseId);
		}
		params.put("UserId",
				LoginSession.getInstance().getUserId());
		params.put("BranchId", branchId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.detailProductSnListUrl), "ACT_SaleAndStorage_DetailProductSnList");
	}

	public void queryPropertyNames() {
		JSONObject params = new JSONObject();
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryPropertyNameListUrl), "ACT_Product_QueryPropertyNameList ");
	}

	public void queryWarehouseById(String ID) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("WarehouseId", ID);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryWareHouseByIdUrl), "ACT_WareHouse_QueryWareHouseById");
	}

	public void queryBranchById(String ID) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("BranchId", ID);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryBranchByIdUrl), "ACT_Branch_QueryBranchById");
	}

	/**
	 * Every id, including ContactId, SOBId and CreateUserId, comes from the arguments rather than
	 * the session. defaultType and warehouseIsOn go out as numbers under DefaultOption and IsStop.
	 */
	public void saveWarehouse(String branchId, int defaultType,String warehouseId,
			String warehouseCodeText, String warehouseName, String warehousePre,
			String warehouseLinkMerchant, String warehouseLinkTel, String zipCodeText,
			String emailText, String warehouseAdder, String warehouseRemark,
			String contactID, String SOBId, String userId, int warehouseIsOn)
			throws JSONException {
		JSONObject params = new JSONObject();
		params.put("WarehouseId", warehouseId);
		params.put("WarehouseCode", warehouseCodeText);
		params.put("WarehouseSimpleName", warehouseName);
		params.put("WarehousePy", warehousePre);
		params.put("WarehouseLink", warehouseLinkMerchant);
		params.put("WarehouseTel", warehouseLinkTel);
		params.put("WarehouseZipCode",zipCodeText);
		params.put("WarehouseEmail", emailText);
		params.put("WarehouseAddress", warehouseAdder);
		params.put("WarehouseRemark", warehouseRemark);
		params.put("ContactId", contactID);
		params.put("DefaultOption", defaultType);
		params.put("SOBId", SOBId);
		params.put("IsStop", warehouseIsOn);
		params.put("CreateUserId", userId);
		params.put("BranchId", branchId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.saveWareHouseUrl), "ACT_WareHouse_SaveWareHouse");
	}

	/**
	 * Only SOBId comes from the session; the branch fields are sent as given.
	 */
	public void saveBranch(String branchId, String branchName,
			String branchCode, String branchLink,
			String branchTel, String zipCodeText,
			String emailText, String branchAddress,
			String branchRemark) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("BranchId", branchId);
		params.put("BranchName", branchName);
		params.put("BranchCode", branchCode);
		params.put("BranchLink", branchLink);
		params.put("BranchTel", branchTel);
		params.put("BranchZip",zipCodeText);
		params.put("BranchEmail", emailText);
		params.put("BranchAddress", branchAddress);
		params.put("BranchRemark", branchRemark);
		params.put("SOBId", LoginSession.getInstance().getSobId());
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.saveBranchUrl), "ACT_Branch_SaveBranch");
	}

	/**
	 * Same route and action as saveBranch, but the branch and its warehouse travel together as two
	 * nested objects.
	 */
	public void saveBranchAndWarehouse(JSONObject branch, JSONObject warehouse) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("Branch", branch);
		params.put("Warehouse", warehouse);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.saveBranchUrl), "ACT_Branch_SaveBranch");
	}

	/**
	 * Sends an empty body; the route alone selects the count.
	 */
	public void queryWarehouseCount() {
		JSONObject params = new JSONObject();
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryWareHouseCountUrl), "ACT_WareHouse_QueryWareHouseCount");
	}

	/**
	 * Every list element must be a Warehouse, or the cast throws ClassCastException. An empty
	 * list sends an empty WarehouseArray. IsLocked goes out as the string "1" or "0".
	 */
	public void updateWarehouseLockStates(List warehouseList)
			throws JSONException {
		JSONArray WarehouseArray = new JSONArray();
		Warehouse item = null;
		for (Iterator iter = warehouseList.iterator(); iter.hasNext();) {
			item = (Warehouse) iter.next();
			JSONObject  warehouseItem = new JSONObject();
			warehouseItem.put( "WarehouseId", item.getWarehouseId());
			warehouseItem.put( "WarehouseName", item.getWarehouseName());
			warehouseItem.put( "IsLocked",
					item.isLocked() ? "1" : "0");
			WarehouseArray.put(warehouseItem);
		}
		JSONObject params = new JSONObject();
		params.put( "WarehouseArray", WarehouseArray);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.updateWarehouseLockStateUrl), "ACT_WareHouse_UpdateWarehouseLockState");
	}

	/**
	 * Sends the caller's array as-is; unlike updateWarehouseLockStates, nothing here builds the
	 * items or turns IsLocked into "1"/"0".
	 */
	public void updateWarehouseLockArray(JSONArray warehouseArray) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("WarehouseArray", warehouseArray);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.updateWarehouseLockStateUrl), "ACT_WareHouse_UpdateWarehouseLockState");
	}

	/**
	 * Wraps one warehouse into a one-element WarehouseArray with IsLocked as "1" or "0", using the
	 * same route and action as the list version.
	 */
	public void updateWarehouseLockState(String warehouseId, String warehouseName, boolean isLocked)
			throws JSONException {
		JSONArray WarehouseArray = new JSONArray();
		JSONObject  warehouseItem = new JSONObject();
		warehouseItem.put( "WarehouseId", warehouseId);
		warehouseItem.put( "WarehouseName", warehouseName);
		warehouseItem.put( "IsLocked", isLocked ? "1": "0");
		WarehouseArray.put(warehouseItem);

		JSONObject params = new JSONObject();
		params.put( "WarehouseArray", WarehouseArray);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.updateWarehouseLockStateUrl), "ACT_WareHouse_UpdateWarehouseLockState");
		// When the product type is 2, a second request follows: changeSobLockState with the
		// session SOB id and the same lock flag. The two go out in this order.
		if (AppCommonHelper.getProductType() == 2)
			changeSobLockState(LoginSession.getInstance().getSobId(), isLocked);
	}

	public void removeWarehouse(String id) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("WarehouseId", id);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.removeWareHouseByIdUrl), "ACT_WareHouse_RemoveWareHouseById");
	}

	public void removeBranch(String id) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("BranchId", id);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.removeBranchByIdUrl), "ACT_Branch_RemoveBranchById");
	}

	/**
	 * Bill fields come from the arguments, while ContactId, CreateUserId and SOBId come from the
	 * session. takingUser goes under TakingStatus and takingUserTel under OperatorId.
	 */
	public void saveStoreReserve(String takId, String takDetailNo,
			String takingDate, String takingUser, String takingUserTel, String tranDetailRemark,
			String wareHouse, List list, String branchId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("TakBillId", takId);
		params.put("WarehouseId", wareHouse);
		params.put("TakBillNo", takDetailNo);
		params.put("TakingDate", takingDate);
		params.put("TakingStatus", takingUser);
		params.put("OperatorId", takingUserTel);
		params.put("BillRemark", tranDetailRemark);

		params.put(
				"ContactId",
				LoginSession.getInstance().getContactId());

		params.put(
				"CreateUserId",
				LoginSession.getInstance().getUserId());
		params.put(
				"SOBId",
				LoginSession.getInstance().getSobId());
		params.put(
				"CreateUserId", LoginSession.getInstance().getUserId());
		params.put("BranchId", branchId);

		// Each detail Map is copied key by key as in saveTransfer, with the same
		// ClassCastException rule for elements that are not Maps.
		JSONArray InvDetailList = new JSONArray();

		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Map dic = (Map) iter.next();
			JSONObject  map = new JSONObject();

			Set keys = dic.keySet();
			Iterator iterator2 = keys.iterator();
			while (iterator2.hasNext()) {
				String key = (String) iterator2.next();
				// SNList holds JSON text; when non-blank it is parsed back into a JSONArray so the
				// server receives a nested array, for example "[\"A1\",\"A2\"]" becomes an array
				// of two strings. Text that is not a JSON array makes the constructor throw
				// JSONException, which stops the whole save before sending. A null or blank SNList
				// falls through to the plain copy below.
				if ("SNList".equals(key)) {
					if (dic.get(key) != null) {
						String value = dic.get(key).toString();
						if (FormatUtil.isValidText(value)) {
							JSONArray listArray = new JSONArray(value);
							map.put(key, listArray);
							// continue skips the plain copy, so the parsed array is not
							// overwritten by the raw text.
							continue;
						}
					}
				}
				map.put(key, dic.get(key));
			}
			InvDetailList.put(map);
		}
		params.put("InvDetailList", InvDetailList);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.saveReserveUrl), "ACT_StoreReserve_SaveReserve");
	}

	/**
	 * takId goes under TakBillId, the key the other stock-taking bill calls also use.
	 */
	public void queryInventoryDraftDetail(String takId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("TakBillId", takId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryInventoryDraftDetailUrl), "ACT_StoreReserve_queryInventoryDraftDetail");
	}

	/**
	 * Several arguments feed keys named differently: isOpenIO goes under SearchType, dateType
	 * under Remark, tanrAate under SearchUser, tanRate under WriteBack, isOpenBatch under
	 * IsSelectSale and allShow under BillType. Match by key, not by parameter name.
	 */
	public void querySales(String filterNoIO, String allShow, String outStatus,/*出库状态*/
									String clientId, String branchId,
									String isOpenIO,
									String dateType,
									String isOpenBatch,
									String ShowWriteBack,
									String wareHouse, String searchText,
									String searchCreateStartDate, String searchCreateEndDate, String tranDateForm,
									String tranDateTo, String searchCreateUser, String tanrAate,
									String tanRate,
									int page, int Count,String dateLimitFrom,String dateLimitTo) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("BillType", allShow);
		params.put("IOState", outStatus);
		params.put("ClientId", clientId);
		params.put("BranchId", branchId);

		params.put("SearchType", isOpenIO);
		params.put("Remark", dateType);

		params.put("ShowWriteBack", ShowWriteBack);

		params.put("WarehouseId",
				wareHouse);

		params.put("SearchKey", searchText);
		params.put("SearchCreateStartDate",
				searchCreateStartDate);
		params.put("SearchCreateEndDate",
				searchCreateEndDate);
		params.put("SaleDateForm", tranDateForm);
		params.put("SaleDateTo", tranDateTo);
		params.put("SearchCreateUser",
				searchCreateUser);
		params.put("SearchUser", tanrAate);

		params.put("WriteBack", tanRate);

		params.put("Page", page);
		params.put("IsSelectSale", isOpenBatch);
		params.put("rp", Count);
		// Results are always requested sorted by CreateDate in descending order; no argument
		// changes this.
		params.put("SortName", "CreateDate");
		params.put("SortOrder", "desc");
		params.put("FilterNoIO", filterNoIO);
		params.put("DeliveryDateFrom", dateLimitFrom);
		params.put("DeliveryDateTo", dateLimitTo);
		// Admins send an empty UserId and everyone else their own session id, so only non-admins
		// get a user filter from this field.
		if (LoginSession.getInstance().isAdmin()) {
			params.put("UserId", "");
		} else {
			params.put("UserId",
					LoginSession.getInstance().getUserId());
		}

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySalesUrl), "SaleAndStorageBusiness.ACT_Sale_QuerySales");
	}

	/**
	 * The send sits outside the try, so if a put throws, the request still goes out with whatever
	 * keys were added before the failure.
	 */
	public void updateSalePrintFlag(String isPrint, String saleId) {
		JSONObject params = new JSONObject();
		try {
			params.put("SaleId", saleId);
			params.put("IsPrint", isPrint);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.setSaleBillPrintedUrl), "ACT_IsPrint");
	}

	/**
	 * As in updateSalePrintFlag, the send runs even when the put failed.
	 */
	public void checkSaleReturnAll(String saleId) {
		JSONObject params = new JSONObject();
		try {
			params.put("SaleId", saleId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.isSaleReturnAllUrl), "ACT_isSaleReturnAll");
	}

	/**
	 * Same pattern as checkSaleReturnAll, but keyed by BuyId on the buy route.
	 */
	public void checkBuyReturnAll(String buyId) {
		JSONObject params = new JSONObject();
		try {
			params.put("BuyId", buyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.isBuyReturnAllUrl), "ACT_isBuyReturnAll");
	}

	/**
	 * All filters are put unconditionally, so null arguments drop out and empty strings are sent.
	 * Shares route and action with queryAllSnBySerial.
	 */
	public void queryAllSnList(String nowBranchId, String productId, String serialNo,
							   String searchType, String remark, String searchKey,
							   String productName, String productCode,
							   String inStartDate, String inEndDate,
							   String outStartDate, String outEndDate, String serialState,
							   String warehouseId, String branchId, int intEndPage, int intCount) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("NowBranchId", nowBranchId);
		params.put("SerialNo", serialNo);
		params.put("ProductId", productId);
		params.put("SearchType", searchType);
		params.put("Remark", remark);
		params.put("SearchKey", searchKey);
		params.put("ProductName", productName);
		params.put("ProductCode", productCode);
		params.put("InStartDate", inStartDate);
		params.put("InEndDate", inEndDate);
		params.put("OutStartDate", outStartDate);
		params.put("OutEndDate", outEndDate);
		params.put("SerialState", serialState);
		params.put("WarehouseId", warehouseId);
		params.put("BranchId", branchId);
		params.put("Page", intEndPage);
		params.put("rp", intCount);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryAllSnDetailUrl), "SaleAndStorageBusiness.queryAllSn");
	}

	/**
	 * Same route and action as queryAllSnList, but selects a single serial record by SerialId and
	 * ProductId.
	 */
	public void queryAllSnBySerial(String allSnID, String productID, int endPage, int Count) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("SerialId", allSnID);
		params.put("ProductId", productID);
		params.put("Page", endPage);
		params.put("rp", Count);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryAllSnDetailUrl), "SaleAndStorageBusiness.queryAllSn");
	}

	/**
	 * Same body as queryInventorySnExist; only the route and action differ.
	 */
	public void querySnExist(JSONArray SNList, String productID) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("SNList", SNList);
		params.put("ProductId", productID);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySnExistUrl), "ACT_Sn_QuerySnExist");
	}

	/**
	 * Newlines are stripped from the search text, so "6901234\n" goes out as "6901234"; a null str
	 * throws NullPointerException before anything is sent. contactId goes under ContactName and
	 * attribute under IsMultiWarehouse.
	 */
	public void queryProductByCode(String str, String warehouseId,
			int billType, int saleType, String contactId, String branchId, String attribute) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("SearchKey", str.replace("\n", ""));
		params.put("WarehouseId", warehouseId);
		params.put("BillType", billType);
		params.put("SaleType", saleType);
		params.put("ContactName", contactId);
		params.put("BranchId", branchId);
		params.put("IsMultiWarehouse", attribute);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductByCodeUrl), "ACT_Sn_QueryProductByCode");
	}

	public void queryInventorySnExist(JSONArray SNList, String productID) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("SNList", SNList);
		params.put("ProductId", productID);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryInventorySnExistUrl), "ACT_Sn_QueryInventorySnExist");
	}

	/**
	 * Only a detail list is sent, converted as in saveStoreReserve: non-blank SNList text becomes
	 * a nested array and bad array text throws JSONException before sending.
	 */
	public void queryInventoryAllSnExist(List list) throws JSONException {
		JSONObject params = new JSONObject();
		JSONArray InvDetailList = new JSONArray();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Map dic = (Map) iter.next();
			JSONObject  map = new JSONObject();

			Set keys = dic.keySet();
			Iterator iterator2 = keys.iterator();
			while (iterator2.hasNext()) {
				String key = (String) iterator2.next();
				if ("SNList".equals(key)) {
					if (dic.get(key) != null) {
						String value = dic.get(key).toString();
						if (FormatUtil.isValidText(value)) {
							JSONArray listArray = new JSONArray(value);
							map.put(key, listArray);
							continue;
						}
					}
				}
				map.put(key, dic.get(key));
			}
			InvDetailList.put(map);
		}
		params.put("InvDetailList", InvDetailList);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryInventoryAllSnExistUrl), "ACT_queryInventoryAllSnExist");
	}

	/**
	 * FlagReturn is added only when flag is non-blank; Print is always put.
	 */
	public void querySaleById(String saleId, String flag,
			String isPrint) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("SaleId", saleId);
		if (FormatUtil.isValidText(flag))
			params.put("FlagReturn", flag);
		params.put("Print", isPrint);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySaleByIdUrl), "SaleAndStorageBusiness.ACT_Sale_QuerySaleById");
	}

	/**
	 * Same as querySaleById plus ContinuePay, on the same route and action.
	 */
	public void querySaleByIdContinuePay(String saleId, String flag,
									String isPrint, String hasDaiShouContinue) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("SaleId", saleId);
		if (FormatUtil.isValidText(flag))
			params.put("FlagReturn", flag);
		params.put("Print", isPrint);
		params.put("ContinuePay", hasDaiShouContinue);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySaleByIdUrl), "SaleAndStorageBusiness.ACT_Sale_QuerySaleById");
	}

	/**
	 * 保存销售单
	 */
	public void saveSale(String orderId, String currentTax, String branchId,
			String isOpenTaxRate, String saleNo, String clientId,
			String wareHouseId, String isOpenIO, String date, String saleAmt,
			String discountRate, String discountAmt, String receAmt,
			String remark, String saleMan, boolean tag,
			boolean tag2, String disAmt, String otherFee, String accountId, String faReceAmt, List selectShangpinList, String receDate,
			String addClientInfo, String clientLink, String clientTel, String receAddress, int canCountIt,
			String accountType, String deductDeposit, final String isMultiWarehouse) throws JSONException {

		// The session user, contact and SOB ids are read once here and reused below.
		JSONObject params = new JSONObject();

		String sUserId = LoginSession.getInstance().getUserId();
		String contactId = LoginSession.getInstance().getContactId();
		String sobid = LoginSession.getInstance().getSobId();

		params.put("OrderId", orderId);
		// DeductDeposit is sent only when orderId passes isValidText; otherwise the deductDeposit
		// argument is ignored.
		if (FormatUtil.isValidText(orderId)) {
			params.put("DeductDeposit",deductDeposit);
		}
		// Only the exact text "1" switches to multi-warehouse mode, where ids gathered from the
		// product lines replace the single wareHouseId, which is then not sent. A null
		// isMultiWarehouse throws NullPointerException.
		if (isMultiWarehouse.equals("1")) {
			fillWarehouseList(params, selectShangpinList);
		} else {
			params.put("WarehouseId", wareHouseId);
		}

		params.put("TaxAmt", currentTax);
		params.put("ContactId", contactId);
		params.put("SOBId", sobid);
		params.put("SaleNo", saleNo);
		params.put("IsOpenTaxRate", isOpenTaxRate);
		params.put("Type", "1");
		// clientId is trimmed, so a null clientId throws NullPointerException and nothing is sent.
		params.put("ClientId", clientId.trim());
		params.put("BranchId", branchId);
		params.put("CreateUserId", sUserId);
		params.put("IsOpenIO", isOpenIO);
		params.put("SaleDate", date);
		params.put("SaleAmt", saleAmt);
		params.put("DiscountRate", discountRate);

		params.put("DisCountAmt", discountAmt);
		params.put("ReceAmt", receAmt);
		params.put("SaleRemark", remark);
		params.put("SaleUser", saleMan);
		// canCountIt goes out as a JSON number under stockCheck.
		params.put("stockCheck", canCountIt);

		params.put("ReceDate",
				receDate);
		params.put("AddClientInfo", addClientInfo);

		params.put("ClientLink", clientLink);
		params.put("ClientTel", clientTel);

		params.put("ReceAddress", receAddress);
		// Read from the static BaseActivity.MoneyDecimalDigits at call time and sent as text.
		params.put(
				"MoneyDecimalDigits", BaseActivity.MoneyDecimalDigits
						+ "");
		// tag true sends BillType "0" and false sends "1"; tag2 maps the same way onto
		// DiscountType.
		if (tag) {
			params.put("BillType", "0");
		} else {
			params.put("BillType", "1");
		}

		if (tag2) {
			params.put("DiscountType", "0");
		} else {
			params.put("DiscountType", "1");
		}

		params.put("DisAmt", disAmt);
		params.put("OtherFee", otherFee);
		params.put("AccountId", accountId);
		params.put("AccountType", accountType);
		params.put("FAReceAmt", faReceAmt);
		// UserId repeats the session user already sent as CreateUserId.
		params.put(
				"UserId",LoginSession.getInstance().getUserId());
		// Each product Map is copied key by key into SaleDetailList; elements that are not Maps,
		// or keys that are not Strings, throw ClassCastException.
		JSONArray SaleDetailList = new JSONArray();
		Iterator iter = selectShangpinList.iterator();
		while (iter.hasNext()) {
			Map dic = (Map) iter.next();
			JSONObject  map = new JSONObject();

			Set keys = dic.keySet();
			Iterator iterator2 = keys.iterator();
			while (iterator2.hasNext()) {
				String key = (String) iterator2.next();
				// The package-detail entry holds JSON text. It is parsed and each element read
				// back with getJSONObject, so a non-array text or a non-object element throws
				// JSONException and the sale is not sent.
				if (key.equals(PackageProductListAdapter.packageDetail)) {
					JSONArray listArray = new JSONArray(
							AppCommonHelper.getMapString(dic, PackageProductListAdapter.packageDetail));
					JSONArray listArray2 = new JSONArray();
					if (listArray != null) {
						for(int i=0;i<listArray .length();i++)
						{
							listArray2.put(listArray.getJSONObject(i));
						}
					}
					// The raw value is put first and then replaced under the same key by the
					// rebuilt array, so only the array remains in the line.
					map.put(key, dic.get(key));
					map.put(PackageProductListAdapter.packageDetail, listArray2);
					continue;
				}
				map.put(key, dic.get(key));
			}
			SaleDetailList.put(map);
		}

		params.put("SaleDetailList", SaleDetailList);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.saveSaleUrl), "SaleAndStorageBusiness.ACT_Sale_SaveSale");
	}

	// 多仓库参数处理
	private void fillWarehouseList(JSONObject params, List selectShangpinList) throws JSONException {

		// The helper sets IsMultiWarehouse "1" itself.
		params.put("IsMultiWarehouse", "1");

		JSONArray WarehouseList = new JSONArray();
		// A HashSet drops duplicate ids, so lines in warehouses A, A and B give two WarehouseList
		// entries. Set order is not defined, so ids may appear in any order in both WarehouseList
		// and WarehouseIdStr.
		Set warehouseIDs = new HashSet();
		String WarehouseIdStr = "";
		for (Iterator iter = selectShangpinList.iterator(); iter.hasNext();) {
			Map data = (Map) iter.next();
			// Every line must have a WarehouseId entry, since toString on a missing one throws
			// NullPointerException; blank ids are skipped.
			if (FormatUtil.isValidText(data.get("WarehouseId").toString()))
				warehouseIDs.add(data.get("WarehouseId").toString());
		}
		for (Iterator iter = warehouseIDs.iterator(); iter.hasNext();) {
			String id = (String) iter.next();
			// JSONObject.put returns the same object, which lets the one-key object be built
			// inline.
			WarehouseList.put(new JSONObject().put("WarehouseId",id));
			// Each id is followed by a comma, so ids A and B build "A,B,".
			WarehouseIdStr += id + ",";

		}
		params.put("WarehouseList", WarehouseList);
		// Drops the trailing comma: "A,B," becomes "A,B". When no line had a non-blank id the
		// string is empty, lastIndexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException, so at least one valid warehouse id is needed.
		params.put("WarehouseIdStr", WarehouseIdStr.substring(0,
				WarehouseIdStr.lastIndexOf(",")));
	}

	/**
	 * Unlike querySaleById, FlagReturn is put without a blank check, so an empty string is sent as
	 * empty.
	 */
	public void queryBuyById(String BuyId, String FlagReturn)
			throws JSONException {

		JSONObject params = new JSONObject();
		params.put("BuyId", BuyId);
		params.put("FlagReturn", FlagReturn);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryBuyByIdUrl), "SaleAndStorageBusiness.queryBuyById");
	}

	/**
	 * isSelect goes under Type; UserId is the session user.
	 */
	public void queryBuyProductDetail(String buyId, String buyDetailId,
			String productId, String isSelect) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("BillId", buyId);
		params.put("BillDetailId", buyDetailId);
		params.put("ProductId", productId);
		params.put("Type", isSelect);
		params.put("UserId",
				LoginSession.getInstance().getUserId());

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductByProductIdAndBuyIdUrl), "SaleAndStorageBusiness.QueryProductByProductIdAndBuyId");
	}

	public void queryStoreReserveProductByTakId(String takId)
			throws JSONException {
		JSONObject params = new JSONObject();
		params.put("TakId", takId);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductByTakIdUrl), "ACT_StoreReserve_QueryProductByTakId");
	}

	/**
	 * Unlike saveSale, ContactId, SOBId and CreateUserId come from arguments, while BranchId comes
	 * from the session. bilId is sent as LendId, isOpenIOTax as a number and Type is fixed at "1".
	 */
	public void saveBuy(String orderId, String warehouseId, String accountId, String remainingSum, String otherExpenses,
			String purchaseinvoice, String date, String supplierId, String operator, String userId, String sumMoney,
			String actualPayment, String billRemark, String contactId, String SOID,
			List list, String bilId, String isOpenIO, int isOpenIOTax, String currentTaxRate) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("OrderId", orderId);
		params.put("IsOpenIO", isOpenIO);
		params.put("AccountId", accountId);
		params.put("WarehouseId", warehouseId);
		params.put("BuyNo", purchaseinvoice);
		params.put("FAReceAmt", remainingSum);
		params.put("BuyNo", purchaseinvoice);
		params.put("BuyDate", date);
		params.put("SupplierId", supplierId);
		params.put("OtherFee", otherExpenses);
		params.put("BuyUser", operator);
		/**
		 * param{CreateUserId]创建人ID
		 * */
		params.put(
				"CreateUserId",
				userId);
		params.put("BuyAmt", sumMoney);
		/**
		 * param[RealPayAmt]实际支付金额
		 * */
		params.put("RealPayAmt", actualPayment);
		params.put("BuyRemark", billRemark);
		params.put(
				"ContactId",
				contactId);
		params.put(
				"SOBId",
				SOID);
		params.put(
				"BranchId",
				LoginSession.getInstance().getBranchId());
		params.put("LendId", bilId);
		params.put("Type", "1");
		params.put("IsOpenTaxRate", isOpenIOTax);// 是否开启税率
		params.put("TaxAmt", currentTaxRate);// 汇总税额

		// Lines are copied as in saveStoreReserve: only SNList text is turned into a nested array;
		// package details get no special handling here.
		JSONArray BuyDetailList = new JSONArray();
		Iterator iter = list.iterator();

		while (iter.hasNext()) {
			Map dic = (Map) iter.next();
			JSONObject map = new JSONObject();

			Set keys = dic.keySet();
			Iterator iterator2 = keys.iterator();
			while (iterator2.hasNext()) {
				String key = (String) iterator2.next();
				if ("SNList".equals(key)) {
					if (dic.get(key) != null) {
						String value = dic.get(key).toString();
						if (FormatUtil.isValidText(value)) {
							JSONArray listArray = new JSONArray(value);

							map.put(key, listArray);
							continue;
						}
					}
				}
				map.put(key, dic.get(key));
			}
			BuyDetailList.put(map);
		}
		params.put("BuyDetailList", BuyDetailList);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.saveBuyBillUrl), "SaleAndStorageBusiness.saveBuyBill");
	}

	/**
	 * Keys do not follow parameter names: ioState goes under FilterNoIO, isOpenIO under IOState,
	 * isOpenBatch under IsSelectBuy, batchID under BranchId, showNetData under ShowWriteBack and
	 * customId under SearchKey. isHasLoadData is sent as a JSON boolean under IsReturn.
	 */
	public void queryBuyList(String ioState, String isOpenIO,
			String isOpenBatch, String batchID, boolean isHasLoadData,
			final String showNetData, String wareHouse, String customId,
			final String currentString, final String presentTime,
			final String sMonth, String sYear, String sDay,
			String userId, String isOpenTax, int intEndPage, int intCount) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("FilterNoIO", ioState);

		params.put("IOState", isOpenIO);

		params.put("IsSelectBuy", isOpenBatch);

		params.put("BranchId", batchID);

		params.put("IsReturn", isHasLoadData);

		params.put("ShowWriteBack", showNetData);

		params.put("WarehouseId", wareHouse);

		params.put("SearchKey", customId);

		/**
		 * param[SearchCreateStartDate]创建日期开始时间 param[SearchCreateEndDate]创建日期结束时间
		 * param[BuyDateForm]采购单日期开始时间 param[BuyDateTo]采购单日期结束时间
		 */
		params.put("SearchCreateStartDate",
				currentString);
		params.put("SearchCreateEndDate", presentTime);
		params.put("BuyDateForm", sMonth);
		params.put("BuyDateTo", sYear);

		/**
		 * param[SearchCreateUser]创建人 param[SearchUser]经办人参数
		 */
		params.put("SearchCreateUser", sDay);
		params.put("SearchUser", userId);

		/**
		 * param[WriteBack]回写状态
		 */
		params.put("WriteBack", isOpenTax);

		/**
		 * param[Page]第几页 param[rp]每页展示几条数据
		 */
		params.put("Page", intEndPage);
		params.put("rp", intCount);
		// Admins send an empty UserId, others the session id, as in querySales.
		if (LoginSession.getInstance().isAdmin()) {
			params.put("UserId", "");
		}else {
			params.put("UserId",
					LoginSession.getInstance().getUserId());
		}

		/**
		 * param[SortName]排序字段 param[SortOrder]排序规则
		 */
		params.put("SortName", "CreateDate");
		// Sorting is fixed at CreateDate descending.
		params.put("SortOrder", "desc");
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryBuyListUrl), "SaleAndStorageBusiness.queryBuyList");
	}

	/**
	 * common is the bill number looked up; the id comes back through the normal response path of
	 * sendRequest.
	 */
	public void queryBuyIdByBuyNo(String common)
			throws JSONException {

		JSONObject params = new JSONObject();

		/**
		 * param[BuyNo]采购编号
		 */
		params.put("BuyNo", common);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryBuyIdByBuyNoUrl), "SaleAndStorageBusiness.QueryBuyIdByBuyNo");
	}

	/**
	 * The sale twin of queryBuyIdByBuyNo, keyed by SaleNo.
	 */
	public void querySaleIdBySaleNo(String common)
			throws JSONException {

		JSONObject params = new JSONObject();

		params.put("SaleNo", common);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySaleIdBySaleNoUrl), "SaleAndStorageBusiness.QuerySaleIdBySaleNo");
	}

	/**
	 * showNetData goes under the lower-case key contactid and batchID under sobid. StartPage is
	 * the page number and endPage the row count rp. Sorted by ProductCode descending.
	 */
	public void queryProducts(final String searchKey, String classId, String searchState,
			String showNetData, String batchID, int StartPage, int endPage, String warehouseId) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("SearchProductState",  searchState);
		params.put("SearchKey",  searchKey);

		params.put("ClassId", classId);

		params.put("contactid",  showNetData);
		params.put("WarehouseId", warehouseId);

		params.put("sobid", batchID);
		params.put("Page", StartPage);

		params.put("rp", endPage);
		params.put("SortName",
				"ProductCode");
		params.put("SortOrder", "desc");
		params.put(
				"UserId",
				LoginSession.getInstance().getUserId());

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductListUrl), "SaleAndStorageBusiness.ACT_QueryProduct");
	}

	/*
	 * 商品零数量是否隐藏
	 * */
	public void queryProductsWithZero(final String searchKey, String classId, String searchState,
								String showNetData, String batchID, int StartPage, int endPage, String warehouseId, String isShowZero) throws JSONException {

		// Same request as queryProducts plus ShowZero, on the same route and action.
		JSONObject params = new JSONObject();
		params.put("SearchProductState",  searchState);
		params.put("SearchKey",  searchKey);

		params.put("ClassId", classId);

		params.put("contactid",  showNetData);
		params.put("WarehouseId", warehouseId);
		params.put("sobid", batchID);
		params.put("Page", StartPage);

		params.put("rp", endPage);
		params.put("SortName", "ProductCode");
		params.put("ShowZero", isShowZero);
		params.put("SortOrder", "desc");
		params.put("UserId", LoginSession.getInstance().getUserId());

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductListUrl), "SaleAndStorageBusiness.ACT_QueryProduct");
	}
	//查询商品
	public void queryMerchandiseWithStock(final String searchKey, String classId, String searchState,
			String showNetData, String batchID, int StartPage, int endPage, String warehouseId, String isShowZero) throws JSONException {

		// Posts to queryProductUrl rather than queryProductListUrl, adds ShowStockCount "1", sets
		// no SortName, and uses the QueryMerchandiseList action that queryMerchandiseBySn also
		// uses.
		JSONObject params = new JSONObject();
		params.put("SearchProductState",  searchState);
		params.put("SearchKey",  searchKey);

		params.put("ClassId", classId);

		params.put("contactid",  showNetData);
		params.put("WarehouseId", warehouseId);
		params.put("sobid", batchID);
		params.put("Page", StartPage);

		params.put("rp", endPage);
		params.put("ShowZero", isShowZero);
		params.put("SortOrder", "desc");
		params.put("UserId", LoginSession.getInstance().getUserId());
		params.put("ShowStockCount", "1");
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductUrl), "QueryMerchandiseList");

	}

	/**
	 * ptType goes under PTType; paging as in the other list calls.
	 */
	public void queryProductPackages(String searchText, String wareHouse, String ptType, int intEndPage, int intCount) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("SearchKey", searchText);
		params.put("WarehouseId", wareHouse);
		params.put("PTType", ptType);
		params.put("Page", intEndPage);
		params.put("rp", intCount);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductPackageListUrl), "SaleAndStorageBusiness.ACT_QueryProductPackage");
	}

	/**
	 * All filters are sent as given, with UserId from the session and showZero passed through as
	 * text.
	 */
	public void queryInventory(String snState,
			String branchId, String productState, String productRemark,
			String wareHouse, String searchKey, String classId, int intEndPage,
			int intCount, String showZero) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("ProductRemark", productRemark);

		params.put("WarehouseId", wareHouse);

		params.put("BranchId", branchId);

		params.put("SearchKey", searchKey);

		params.put("ProductState", productState);

		params.put("SNState", snState);

		params.put("ClassId", classId);

		params.put("UserId",
				LoginSession.getInstance().getUserId());

		params.put("Page", intEndPage);
		params.put("rp", intCount);
		params.put("ShowZero", showZero);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductsUrl), "SaleAndStorageBusiness.ACT_QueryInventory");
	}

	/**
	 * Filters are put unconditionally; UserId is the session user and takState picks the
	 * stock-taking state.
	 */
	public void queryReserveList(String showWriteBack,
			String warehouseId, String busiDateForm, String busiDateTo,
			String searchCreateStartDate, String searchCreateEndDate, String searchUser,
			String searchCreateUser, String branchId,
			String searchText, String takState,
			int intEndPage, int intCount) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("UserId",
				LoginSession.getInstance().getUserId());

		params.put("ShowWriteBack", showWriteBack);

		params.put("BusiDateForm", busiDateForm);
		params.put("BusiDateTo", busiDateTo);
		params.put("SearchCreateStartDate", searchCreateStartDate);
		params.put("SearchCreateEndDate", searchCreateEndDate);

		params.put("SearchUser", searchUser);

		params.put("SearchCreateUser", searchCreateUser);

		params.put("WarehouseId", warehouseId);

		params.put("BranchId", branchId);

		params.put("SearchKey", searchText);

		params.put("TakState", takState);

		params.put("Page", intEndPage);
		params.put("rp", intCount);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryAllBillUrl), "ACT_GetAllReserve");
	}

	public void queryInventoryCountSnList(String searchInventorySnMsg, int searchViewTag, String detailListId, int intEndPage, int intCount) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("Type", searchViewTag);
		params.put("TakId", detailListId);
		// toLowerCase uses the device's default locale, and a null search text throws
		// NullPointerException before sending; searchViewTag goes out as a numeric Type.
		params.put("SearchKey", searchInventorySnMsg.toLowerCase());// 强制转为小写访问
		params.put("Page", intEndPage);
		params.put("rp", intCount);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.getInventoryCountsDetailSnListUrl), "ACT_GetInventoryCountsDetailSNList");
	}

	/**
	 * Only the bill id is sent; unlike writeBackBuy and writeBackSale, no BalanceTime is ever
	 * added.
	 */
	public void writeBackReserve(String takBillId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("TakBillId", takBillId);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.storeReserveWriteBackUrl), "ACT_StoreReserve_WriteBack");
	}

	/**
	 * WarehouseId is always sent empty and SOBId comes from the session; proList2SKU goes under
	 * ProductSN and ProductAST under ClassId.
	 */
	public void queryMerchandiseBySn(String allShow, String proList2SKU,
			String searchKey/* 货号 */, String ProductAST/* 分类ID */,
			int intEndPage, int intCount) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("ProductState", allShow);
		params.put("ProductSN", proList2SKU);
		params.put("ClassId", ProductAST);
		params.put("SearchKey", searchKey);
		params.put("WarehouseId", "");
		params.put("SOBId", LoginSession.getInstance().getSobId());

		params.put("Page", intEndPage);
		params.put("rp", intCount);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductUrl), "QueryMerchandiseList");

	}

	/**
	 * transId is the barcode text and is sent without stripping newlines, unlike
	 * queryMerchandiseByBarCodeCustom; hasAttri goes under querySn and allSn under ProType.
	 */
	public void queryMerchandiseByBarCode(String transId, String wareHouse, String hasAttri,
			String allSn)
			throws JSONException {

		JSONObject params = new JSONObject();
		params.put("BarCode", transId);
		params.put("WarehouseId", wareHouse);

		params.put("querySn", hasAttri);
		params.put("ProType", allSn);
		params.put("UserId",
				LoginSession.getInstance().getUserId());

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductByBarCodeUrl), "ACT_QueryMerchandiseByBarCode");

	}

	/**
	 * Same route and action as queryMerchandiseByBarCode, adding IsNeedMainInfo and IsCustom;
	 * showNetData is the barcode and customId the warehouse.
	 */
	public void queryMerchandiseByBarCodeMain(String showNetData, String customId, String searchString, String goodType, String proList2SKU, String allSn) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("BarCode", showNetData);
		params.put("WarehouseId", customId);
		params.put("ProType", searchString);
		params.put("querySn", goodType);
		params.put("IsNeedMainInfo", proList2SKU);
		params.put("IsCustom", allSn);
		params.put("UserId",
				LoginSession.getInstance().getUserId());

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductByBarCodeUrl), "ACT_QueryMerchandiseByBarCode");
	}

	public void queryMerchandiseByBarCodeCustom(String barCode, String warehouseId, String showNetData, String goodType,
											String proList2SKU, String allSn, int billType, int buyType, String cSName, final String branchId) throws JSONException {
		JSONObject params = new JSONObject();
		// Newlines are stripped from the barcode, so a scanned "123\n" is sent as "123"; a null
		// barCode throws NullPointerException.
		params.put("BarCode", barCode.replace("\n", ""));
		params.put("WarehouseId",warehouseId);
		params.put("ProType", showNetData);
		params.put("querySn", goodType);
		params.put("IsNeedMainInfo", proList2SKU);
		params.put("IsCustom", allSn);

		// billType and buyType go out as numbers under BillType and SaleType, and cSName under
		// ContactName.
		params.put("BillType", billType);
		params.put("SaleType", buyType);
		params.put("ContactName", cSName);
		params.put("BranchId", branchId);

		params.put("UserId",
				LoginSession.getInstance().getUserId());

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductByBarCodeUrl), "ACT_QueryMerchandiseByBarCode");
	}

	public void queryInitMerchandiseList(String allShow,
			int intEndPage, int intCount) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("SearchKey", allShow);
		params.put("Page", intEndPage);
		params.put("rp", intCount);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryInitProductUrl), "ACT_QueryInitMerchandiseList");

	}

	/**
	 * IsCurrSobId goes under SOBState and itemId under ProductId.
	 */
	public void removeMerchandise(String IsCurrSobId, String itemId/* 货物编码 */)
			throws JSONException {

		JSONObject params = new JSONObject();
		params.put("SOBState", IsCurrSobId);

		params.put("ProductId", itemId);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.removeProductUrl), "ACT_RemoveMerchandise");
	}

	/**
	 * Only ProductId is sent; cancelTopMerchandise below reverses it on its own route.
	 */
	public void setTopMerchandise(String iD) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("ProductId", iD);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.topProductUrl), "ACT_TopMerchandise");
	}

	public void cancelTopMerchandise(String planId) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("ProductId", planId);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.cancleTopProductUrl), "ACT_CancleTopMerchandise");
	}

	/**
	 * WarehouseId is added only when non-blank, so a blank warehouse asks for the product without
	 * a warehouse filter.
	 */
	public void queryMerchandiseById(String warehouseId, String detailId)
			throws JSONException {

		JSONObject params = new JSONObject();
		params.put("ProductId", detailId);
		params.put(
				"UserId",
				LoginSession.getInstance().getUserId());
		if (FormatUtil.isValidText(warehouseId))
			params.put("WarehouseId", warehouseId);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductByIdUrl), "ACT_QueryMerchandiseById");
	}
	/**
	 * 保存商品接口
	 */
	public void saveMerchandise(String id, int issuer,String merchandiseCode,
			String merchandiseName, String merchandiseClass, String merchandiseType, String merchandiseMark,
			int enable, int isSerialNumber, String customizedInfo1,
			String customizedInfo2, String customizedInfo3, String customizedInfo4,
			String customizedInfo5, String productImg,
			JSONArray unitId, JSONArray seriesId, JSONArray initStocks)
			throws JSONException {

		// ProductId is added only for a non-blank id, so a blank id saves without one. issuer goes
		// out as a number under SOBState.
		JSONObject params = new JSONObject();
		if (FormatUtil.isValidText(id))
			params.put("ProductId", id);
		params.put("ProductCode", merchandiseCode);
		// ContactId, SOBId, CreateUserId and BranchId come from the session, and ProductType from
		// AppCommonHelper at call time.
		params.put(
				"ContactId",
				LoginSession.getInstance().getContactId());
		params.put(
				"SOBId",
				LoginSession.getInstance().getSobId());
		params.put("SOBState", issuer);
		params.put("ProductName", merchandiseName);
		params.put("ClassId", merchandiseClass);
		params.put("ProductForm", merchandiseType);
		params.put("ClassId", merchandiseClass);
		params.put("ProductForm", merchandiseType);
		params.put("ProductRemark", merchandiseMark);
		params.put(
				"CreateUserId",
				LoginSession.getInstance().getUserId());
		params.put("ProductState", enable);
		params.put("SNManage", isSerialNumber);

		params.put("BranchId", LoginSession.getInstance().getBranchId());


		params.put("Property1", customizedInfo1);
		params.put("Property2", customizedInfo2);
		params.put("Property3", customizedInfo3);
		params.put("Property4", customizedInfo4);
		params.put("Property5", customizedInfo5);
		params.put("ProductImg", productImg);
		// unitId, seriesId and initStocks are nested as given under UnitList, SNList and
		// InitStock.
		params.put("UnitList", unitId);
		params.put("SNList", seriesId);
		params.put("InitStock", initStocks);
		params.put("ProductType", AppCommonHelper.getProductType());

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.saveProductUrl), "ACT_SaveMerchandise");
	}

	/**
	 * Literal route; keywords is sent under Type.
	 */
	public void updateBarCodeHot(String id, String keywords) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("BarCodeId", id);
		params.put("Type", keywords);

		sendRequest(params, ApiRouteTable.identity("Common/UpdateBarCodeHot"), "ACT_UpdateBarCodeHot");
	}

	/**
	 * endDate goes under ProductId and startDate under SearchKey; houseId and branchId fill the
	 * warehouse and branch filters.
	 */
	public void queryProductIoList(String houseId, String branchId, String endDate, String startDate,
							   int intEndPage, int intCount) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("WarehouseId", houseId);
		params.put("BranchId", branchId);
		params.put("ProductId", endDate);
		params.put("SearchKey", startDate);
		params.put("Page", intEndPage);
		params.put("rp", intCount);
		// The conditional binds after ||, so IsOldSob is 0 when LoginActivity.IsCanEditData is
		// true or the product type is 2, and 1 only when both fail; for example IsCanEditData
		// false with type 3 gives 1.
		params.put("IsOldSob", LoginActivity.IsCanEditData || AppCommonHelper.getProductType() == 2 ? 0 : 1);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductIoListUrl), "ACT_queryProductIOList");
	}

	/**
	 * 回写功能
	 */
	public void writeBackBuy(String bilId) throws JSONException {

		JSONObject params = new JSONObject();
		// BalanceTime, from the static LoginActivity.LastBalanceDate, is added only while
		// UpdateDBActivity.BalanceState is "1"; a null BalanceState throws NullPointerException
		// before sending.
		params.put("BuyId", bilId);

		// 传入最后结算时间
		if (UpdateDBActivity.BalanceState.equals("1")) {
			params.put("BalanceTime", LoginActivity.LastBalanceDate);
		}
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.writeBackBuyUrl), "ACT_Buy_WriteBackBuy");
	}

	public void checkSaleCanPay(String saleId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("SaleId", saleId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.checkSaleCanPayUrl), "ACT_CheckSaleCanPay");
	}

	/**
	 * Same route and body as checkSaleCanPay; only the action string differs.
	 */
	public void checkSaleCanShare(String saleId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("SaleId", saleId);
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.checkSaleCanPayUrl), "ACT_CheckSaleCanShare");
	}

	public void writeBackSale(String saleId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("SaleId", saleId);
		// 传入最后结算时间
		if (UpdateDBActivity.BalanceState.equals("1"))
			params.put("BalanceTime", LoginActivity.LastBalanceDate);
		// Sent whether or not BalanceTime was added; the BalanceState test only controls that one
		// key.
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.writeBackSaleUrl), "ACT_Sale_WriteBackSale");
	}

	/**
	 * Uses the write-back route with OperateType "1" and its own action string, rather than a
	 * separate close route.
	 */
	public void closeSale(String saleId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("SaleId", saleId);
		params.put("OperateType", "1");
		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.writeBackSaleUrl), "ACT_Sale_CloseSale");
	}

	/**
	 * Keys take arguments named differently: returnListFilter goes under BranchId, custom under
	 * ShowWriteBack, getCoin under WarehouseId and orderRemark under SearchKey.
	 */
	public void queryBuyReturnList(String outState, String returnListFilter,
			String custom, String getCoin, String orderRemark, String currentString,
			String presentTime, String sMonth, String sYear,
			String sDay, String userId, int intEndPage, int intCount) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("IOState", outState);

		params.put("BranchId", returnListFilter);

		params.put("ShowWriteBack", custom);

		params.put("WarehouseId", getCoin);

		params.put("SearchKey", orderRemark);

		params.put("SearchCreateStartDate",
				currentString);
		params.put("SearchCreateEndDate", presentTime);
		params.put("BuyDateForm", sMonth);
		params.put("BuyDateTo", sYear);

		params.put("SearchCreateUser", sDay);
		params.put("SearchUser", userId);

		params.put("Page", intEndPage);
		params.put("rp", intCount);

		// Admins send an empty UserId, others the session id.
		if (LoginSession.getInstance().isAdmin()) {
			params.put("UserId", "");
		}else {
			params.put("UserId",
					LoginSession.getInstance().getUserId());
		}

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryBuyReturnListUrl), "ACT_BuyReturn_QueryBuyReturnList");
	}

	public void queryBuyReturnById(String id) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("ReturnId", id);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryBuyReturnByIdUrl), "ACT_BuyReturn_QueryBuyReturnById");
	}

	/**
	 * Type is the number 1 here, not the text "1" used by the other saves. CreateUserId,
	 * ContactId, SOBId and BranchId come from the session.
	 */
	public void saveBuyReturn(String isOpenIO, String otherFee, String warehouseId,
			String accountId, String returnNo, String buyId,
			String returnDate, String supplierId, String buyUser,
			String saleAmt, String faReceAmt, String realPayAmt,
			String returnRemark, List list, int returnTax, String currentTaxRate) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("OtherFee", otherFee);
		params.put("AccountId", accountId);
		params.put("WarehouseId", warehouseId);
		params.put("ReturnNo", returnNo);
		params.put("BuyId", buyId);
		params.put("ReturnDate", returnDate);
		params.put("SupplierId", supplierId);
		params.put("BuyUser", buyUser);
		params.put("CreateUserId", LoginSession.getInstance().getUserId());
		params.put("SaleAmt", saleAmt);
		params.put("FAReceAmt", faReceAmt);
		params.put("RealPayAmt", realPayAmt);
		params.put("Type", 1);
		params.put("ReturnRemark", returnRemark);
		params.put("IsOpenIO", isOpenIO);
		params.put("ContactId", LoginSession.getInstance().getContactId());
		params.put("SOBId", LoginSession.getInstance().getSobId());
		params.put("BranchId", LoginSession.getInstance().getBranchId());
		params.put("IsOpenTaxRate", returnTax);
		params.put("TaxAmt", currentTaxRate);
		// Lines are copied with SNList text turned into nested arrays, as in saveBuy; bad array
		// text throws JSONException before sending.
		JSONArray BuyReturnDetailList = new JSONArray();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Map dic = (Map) iter.next();
			JSONObject map = new JSONObject();

			Set keys = dic.keySet();
			Iterator iterator2 = keys.iterator();
			while (iterator2.hasNext()) {
				String key = (String) iterator2.next();
				if ("SNList".equals(key)) {
					if (dic.get(key) != null) {
						String value = dic.get(key).toString();
						if (FormatUtil.isValidText(value)) {
							JSONArray listArray = new JSONArray(value);
							map.put(key, listArray);
							continue;
						}
					}
				}
				map.put(key, dic.get(key));
			}
			BuyReturnDetailList.put(map);
		}

		params.put("BuyReturnDetailList", BuyReturnDetailList);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.saveBuyReturnUrl), "ACT_BuyReturn_SaveBuyReturn");
	}

	public void writeBackBuyReturn(String id) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("ReturnId", id);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.writeBackBuyReturnUrl), "ACT_BuyReturn_WriteBackBuyReturn");
	}

	/**
	 * Values are matched to keys by position, not by name: from searchText on, each argument fills
	 * the key named after the one before it, so searchText fills SearchCreateStartDate and
	 * searchCreateUser fills SearchUser. Callers must pass values in key order.
	 */
	public void querySaleReturnList(String allShow, String allShowIn,
			String receDate, String searchType,
			String searchTag, String custom, String isOpenIO, String endDate,
			String searchText, String searchCreateStartDate, String searchCreateEndDate,
			String returnDateForm, String returnDateTo, String searchCreateUser,
			int intEndPage, int intCount) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("IOState", allShow);

		params.put("ClientId", allShowIn);

		params.put("BranchId", receDate);

		params.put("SearchType", searchType);

		params.put("Remark", searchTag);

		params.put("ShowWriteBack", custom);

		params.put("WarehouseId", isOpenIO);

		params.put("SearchKey", endDate);

		params.put("SearchCreateStartDate",
				searchText);

		params.put("SearchCreateEndDate",
				searchCreateStartDate);
		params.put("ReturnDateForm", searchCreateEndDate);
		params.put("ReturnDateTo", returnDateForm);

		params.put("SearchCreateUser",
				returnDateTo);
		params.put("SearchUser", searchCreateUser);

		params.put("Page", intEndPage);
		params.put("rp", intCount);

		// Admins send an empty UserId, others the session id.
		if (LoginSession.getInstance().isAdmin()) {
			params.put("UserId", "");
		}else {
			params.put("UserId",
					LoginSession.getInstance().getUserId());
		}

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySaleReturnListUrl), "ACT_SaleReturn_QuerySaleReturnList");
	}

	public void querySaleReturnById(String id) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("ReturnId", id);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.querySaleReturnByIdUrl), "ACT_SaleReturn_QuerySaleReturnById");
	}

	/**
	 * Body fields come from the arguments except ContactId and SOBId, which come from the session;
	 * Type is fixed at "1".
	 */
	public void saveSaleReturn(String currentTax, String isOpenTaxRate,
			String billType, String isOpenIO,
			String branchId, String otherFee, String warehouseId,
			String accountId, String returnNo, String saleId,
			String returnDate, String clientId, String saleUser,
			String createUserId, String payAmt, String faReceAmt,
			String realPayAmt, String saleRemark, List findProductList, String isMultiWarehouse)
			throws JSONException {

		JSONObject params = new JSONObject();
		params.put("TaxAmt", currentTax);

		params.put("IsOpenTaxRate",isOpenTaxRate);
		params.put("BillType", billType);
		params.put("IsOpenIO", isOpenIO);

		params.put("BranchId", branchId);
		params.put("Type", "1");

		params.put("OtherFee", otherFee);
		params.put("AccountId", accountId);

		params.put("ReturnNo", returnNo);
		params.put("SaleId", saleId);
		params.put("ReturnDate", returnDate);

		params.put("ClientId", clientId);
		params.put("SaleUser", saleUser);
		params.put(
				"CreateUserId",createUserId);

		params.put("PayAmt", payAmt);

		params.put("FAReceAmt", faReceAmt);

		params.put("RealPayAmt", realPayAmt);
		params.put("SaleRemark",
				saleRemark);
		params.put("ContactId", LoginSession.getInstance().getContactId());
		params.put("SOBId", LoginSession.getInstance().getSobId());

		// Lines are copied with the package-detail text rebuilt as an array of objects, as in
		// saveSale.
		JSONArray SaleReturnDetailList = new JSONArray();
		Iterator iter = findProductList.iterator();
		while (iter.hasNext()) {
			Map dic = (Map) iter.next();
			JSONObject map = new JSONObject();

			Set keys = dic.keySet();
			Iterator iterator2 = keys.iterator();
			while (iterator2.hasNext()) {
				String key = (String) iterator2.next();
				if (key.equals(PackageProductListAdapter.packageDetail)) {
					JSONArray listArray = new JSONArray(
							AppCommonHelper.getMapString(dic, PackageProductListAdapter.packageDetail));
					JSONArray listArray2 = new JSONArray();
					if(listArray != null) {
						for (int i = 0; i < listArray.length(); i++) {
							listArray2.put(listArray.getJSONObject(i));
						}
					}
					map.put(key, dic.get(key));
					map.put(PackageProductListAdapter.packageDetail, listArray2);
					continue;
				}
				map.put(key, dic.get(key));
			}
			SaleReturnDetailList.put(map);
		}
		// Logs the whole detail array through LogUtil.error before sending.
		LogUtil.error("array",SaleReturnDetailList.toString());
		params.put("SaleReturnDetailList", SaleReturnDetailList);


		// In multi-warehouse mode the ids come from the return lines via fillWarehouseList, so
		// every line needs a WarehouseId and at least one must be non-blank. The helper already
		// set IsMultiWarehouse "1"; this put writes the same value. A null isMultiWarehouse throws
		// NullPointerException.
		if(isMultiWarehouse.equals("1")) {
			fillWarehouseList(params, findProductList);
			params.put("IsMultiWarehouse", isMultiWarehouse);
		}else {
			params.put("WarehouseId", warehouseId);
		}

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.saveSaleReturnUrl), "ACT_SaleReturn_SaveSaleReturn");
	}

	public void writeBackSaleReturn(String id) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("ReturnId", id);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.writeBackSaleReturnUrl), "ACT_SaleReturn_WriteBackSaleReturn");
	}

	/**
	 * Fetches the stock-taking bill by TakBillId; the product lines come from
	 * queryTakProductByBillId.
	 */
	public void queryTakByBillIdNoProduct(String iD) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("TakBillId", iD);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryTakByBillIdNoProductUrl), "ACT_StoreReserve_QueryTakByBillIdNoProduct");
	}

	/**
	 * searchType goes out as a numeric Type.
	 */
	public void queryTakProductByBillId(String takBillingId,
			int searchType, int intEndPage, int intCount) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("TakBillId", takBillingId);
		params.put("Type", searchType);
		params.put("Page", intEndPage);
		params.put("rp", intCount);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryTakProductByBillIdUrl), "ACT_StoreReserve_QueryTakProductByBillId");
	}

	public void queryUnitList(String allShow, String allShowIn,
			String openAdd, int intEndPage, int intCount, String isTimeLimit) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("UnitName", allShow);
		params.put("ContactId", allShowIn);
		params.put("SOBId", openAdd);
		params.put("Page", intEndPage);
		params.put("rp", intCount);

		// "-1" means both stopped and active units, so IsStop is left out; any other value is
		// sent, and a null isTimeLimit throws NullPointerException.
		if(!isTimeLimit.equals("-1")){//查询停用、启用的单位
			params.put("IsStop", isTimeLimit);
		}

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryUnitListUrl), "ACT_UnitSetting_QueryUnitList");
	}

	public void queryPropertyDropDown(String isOpenPrintting,
			int intEndPage, int intCount) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("PropertyName", isOpenPrintting);
		params.put("Page", intEndPage);
		params.put("rp", intCount);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryPropertyDropDownListUrl), "ACT_QueryPropertyDropDownList");
	}

	public void queryUnitDropDown(){
		JSONObject params = new JSONObject();

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryUnitDropDownListUrl), "ACT_UnitSetting_QueryUnitDropDownList");
	}

	public void removeUnit(String allShow) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("UnitId", allShow);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.removeUnitUrl), "ACT_UnitSetting_RemoveUnit");
	}

	/**
	 * inAndOutChoose goes under IsDecimal and customStatementTaxNumber under IsStop; BranchId
	 * comes from the session.
	 */
	public void saveUnit(String currentId, String allShowIn, String d,
			String allShow, String inAndOutChoose, String detailRemark,
			String userId, String customStatementTaxNumber) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("UnitId", currentId);
		params.put("ContactId",allShowIn);
		params.put("SOBId", d);
		params.put("UnitName",allShow);
		params.put("IsDecimal", inAndOutChoose);
		params.put("UnitRemark", detailRemark);
		params.put("CreateUserId", userId);
		params.put("IsStop", customStatementTaxNumber);
		params.put("BranchId", LoginSession.getInstance().getBranchId());

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.saveUnitUrl), "ACT_UnitSetting_SaveUnit");
	}

	public void queryUnitById(String productId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("UnitId", productId);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryUnitByIdUrl), "ACT_UnitSetting_QueryUnitById");
	}

	/**
	 * id is the parent class, so a list call returns the children of that class.
	 */
	public void queryProductClassList(String id, int intEndPage,
			int intCount) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("ParentClassId", id);
		params.put("Page", intEndPage);
		params.put("rp", intCount);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryProductClassListUrl), "ACT_ProductClassSetting_QueryProductClassList");
	}

	public void removeProductClass(String allShow) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("ClassId", allShow);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.removeProductClassUrl), "ACT_ProductClassSetting_RemoveProductClass");
	}

	/**
	 * currentId goes under ParentClassId; BranchId comes from the session.
	 */
	public void saveProductClass(String id, String currentId, String allShowIn,
			String openAdd, String allShow, String userId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("ClassId", id);
		params.put("ParentClassId",currentId);
		params.put("ContactId",allShowIn);
		params.put("SOBId", openAdd);
		params.put("ClassName",allShow);
		params.put("CreateUserId", userId);
		params.put("BranchId", LoginSession.getInstance().getBranchId());

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.saveProductClassUrl), "ACT_ProductClassSetting_SaveProductClass");
	}

	/**
	 * productId goes under PropertyId and currentProduct under PropertyText; BranchId comes from
	 * the session.
	 */
	public void savePropertyText(String productId, String productName,
			String currentProduct, String allShowIn,
			String openAdd, String userId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("PropertyId", productId);
		params.put("PropertyName", productName);
		params.put("PropertyText",currentProduct);
		params.put("ContactId",allShowIn);
		params.put("SOBId", openAdd);
		params.put("CreateUserId", userId);
		params.put("BranchId", LoginSession.getInstance().getBranchId());

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.savePropertyTextUrl),
				"ACT_SaleAndStorage_SavePropertyText");
	}

	public void deletePropertyText(String iD) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("PropertyId", iD);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.delPropertyTextUrl),
				"ACT_SaleAndStorage_delPropertyText");
	}

	/**
	 * IsAdmin and IsSysBranch go out as JSON booleans, and AllowView is "1" or "0" depending on
	 * whether FLAG_6 is in the feature list; the route is a literal path.
	 */
	public void queryMainSale() throws JSONException {
		JSONObject params = new JSONObject();
		params.put("UserId",
				LoginSession.getInstance().getUserId());
		params.put("BranchId", LoginSession.getInstance().getBranchId());
		params.put("ContactId", LoginSession.getInstance().getContactId());
		params.put("SobId", LoginSession.getInstance().getSobId());
		params.put("IsAdmin", LoginSession.getInstance().isAdmin());
		params.put("IsSysBranch", LoginSession.getInstance().isSysBranch());
		params.put("AllowView", AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_6) ? "1" : "0");

		sendRequest(params, ApiRouteTable.identity("Sale/ReportTotal"), "ACT_Main_QuerySaleForMain");
	}

	/**
	 * 根据仓库id与商品id，获取该商品在该仓库的库存
	 * @param productId
	 * @param warehouseId
	 */
	public void queryProductCountByWarehouse(String productId, String warehouseId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("ProductId", productId);
		params.put("WarehouseId", warehouseId);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.getProductCountByWarehouseIdProductIdUrl), "ACT_getProductCountByWarehouseIdProductId");
	}

	/**
	 * Only ProductId is sent; the route returns counts for each warehouse instead of one.
	 */
	public void queryProductCountEveryWarehouse(String productId) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("ProductId", productId);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.getProductCountInEveryWarehouseByProductIdUrl), "ACT_getProductCountInEveryWarehouseByProductId");
	}

	/**
	 * Only ProductId is sent; checkProductInWaitIoBill below asks a related question on its own
	 * route.
	 */
	public void isRefByBills(String goodId) throws JSONException{
		JSONObject params = new JSONObject();
		params.put("ProductId", goodId);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.isRefByBillsUrl), "ACT_isRefByBills");
	}

	public void checkProductInWaitIoBill(String goodId) throws JSONException{
		JSONObject params = new JSONObject();
		params.put("ProductId", goodId);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.isProductInWaitIoBillUrl), "ACT_isProductInWaitIOBill");
	}

	public void queryUnitListByProduct(String goodId) throws JSONException{
		JSONObject params = new JSONObject();
		params.put("ProductId", goodId);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.queryUnitListByProductIdUrl), "ACT_queryUnitListByProductId");
	}

	/**
	 * The route comes from the url argument, not from ApiRouteTable.identity. ProductType is fixed
	 * text "1", while ProductVersion carries the numeric AppCommonHelper.getProductType().
	 */
	public void queryHasCouponGift(String url) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("ContactId",
				LoginSession.getInstance().getContactId());
		params.put("ProductType", "1");
		params.put("UserId",
				LoginSession.getInstance().getUserId());
		params.put("ProductVersion", AppCommonHelper.getProductType());
		params.put("SOBId",
				LoginSession.getInstance().getSobId());
		params.put("TransId", "hasCouponGiftLogic");

		// The action is the static queryIsHasGiftAction, read at call time.
		sendRequest(params, url, queryIsHasGiftAction);
	}

	/**
	 * IsLock goes out as a JSON boolean, whereas the warehouse lock calls send IsLocked as "1" or
	 * "0" text.
	 */
	public void changeSobLockState(String allShow, boolean tag) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("SOBId", allShow);
		params.put("IsLock", tag);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.changeSobStateUrl), "ACT_StoreReserve_ChangeSOBState");
	}

	public void queryStockAmongSobs(String productId,
			String warehouseId, String branchId, int intEndPage, int intCount, double isBigDecimal) throws JSONException {

		JSONObject params = new JSONObject();
		params.put("WarehouseId", warehouseId);
		params.put("ProductId", productId);
		params.put("BranchId", branchId);
		// NewSOBId comes from LoginActivity.cursobid, not from LoginSession like the SOB ids
		// elsewhere in this class. TotalIOBalCount is sent as a JSON number.
		params.put("NewSOBId", LoginActivity.cursobid);
		params.put("Page", intEndPage);
		params.put("rp", intCount);
		// A NaN or infinite value makes this put throw JSONException, so nothing is sent.
		params.put("TotalIOBalCount", isBigDecimal);

		sendRequest(params, ApiRouteTable.identity(ApiRouteTable.URL_QUERY_STOCK_AMONG_SOBS), "ACT_StoreReserve_QueryStockAmongSobs");
	}


}
