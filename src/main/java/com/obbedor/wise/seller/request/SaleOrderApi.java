/*
 * Builds sale-order requests: saving single- or multi-warehouse orders, listing, querying details,
 * auditing, writing back and checking warehouse permissions. Each method fills a JSONObject,
 * builds the URL with ApiRouteTable.buildUrl and calls the inherited sendRequest with an action
 * name. Both save methods read user, contact and SOB ids from LoginSession and copy each detail
 * map into a JSON array; they differ only in the warehouse fields they add. The audit and
 * write-back calls add IsMultiWarehouse only when the session has multiple warehouses turned on.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.request.RequestDispatcher;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderApi extends RequestDispatcher {

	public SaleOrderApi(BaseActivity cxt) {
		super(cxt);
	}
	
	/**
	 * 保存销售订单
	 * @param auditState 是否审核
	 * @param taxAmt 总税额
	 * @param isOpenTaxRate 是否开启价格含税
	 * @throws JSONException
	 */
	public void saveSaleOrder(String branchId,String saleId,String auditState,String taxAmt,String isOpenTaxRate,String saleNo,
			String clientId,String saleDate,String saleAmt,String discountRate,
			String disCountAmt,String saleRemark,String saleUser,boolean billType,boolean discountType,String disAmt,String otherFee,
			String fAReceAmt,List salesDetailList,String receDate,String addClientInfo,String clientLink,
			String clientTel,String clientAddress,String deposit,String accountId)
			throws JSONException {
		JSONObject params = new JSONObject();

		// Session ids are read once into locals here; the UserId field later reads the session
		// again.
		String userId = LoginSession.getInstance().getUserId();
		String contactId = LoginSession.getInstance().getContactId();
		String sobId = LoginSession.getInstance().getSobId();
		
		// SaleId is sent only when it is not empty, so a blank id leaves the key out.
		if (StringUtil.isStringNotEmpty(saleId))
			params.put("SaleId", saleId);
		params.put("AuditState", auditState);
		params.put("TaxAmt",taxAmt);
		params.put("BranchId",branchId);
		params.put("ContactId", contactId);
		params.put("SOBId", sobId);
		params.put("SaleNo", saleNo);
		params.put("IsOpenTaxRate", isOpenTaxRate);
		// Type is the fixed string "1" in both save methods.
		params.put("Type","1");
		params.put("ClientId", clientId);
		params.put("CreateUserId",userId);
		params.put("SaleDate", saleDate);
		params.put("SaleAmt", saleAmt);
		params.put("DiscountRate", discountRate);
		params.put("DisCountAmt", disCountAmt);
		params.put("SaleRemark", saleRemark);
		params.put("SaleUser", saleUser);
		
		params.put("ReceDate",receDate);
		params.put("AddClientInfo",addClientInfo);
		params.put("ClientLink",clientLink);
		params.put("ClientTel",clientTel);
		params.put("ClientAddress",clientAddress);
		params.put("Deposit",deposit);
		params.put("AccountId",accountId);
		
		// MoneyDecimalDigits is read from the static field on BaseActivity at call time and sent
		// as a string.
		params.put("MoneyDecimalDigits",BaseActivity.MoneyDecimalDigits+"");
		
		// Both booleans are sent inverted as strings: true becomes "0" and false becomes "1". For
		// example, billType true with discountType false sends BillType "0" and DiscountType "1".
		if(billType){
			params.put("BillType","0");
		} else {
			params.put("BillType","1");
		}
		
		if(discountType){
			params.put("DiscountType","0");
		} else {
			params.put("DiscountType","1");
		}
		params.put("DisAmt", disAmt);
		// Wherever StringUtil.isStringNotEmpty is false for otherFee, "0" is sent in its place.
		params.put("OtherFee", !StringUtil.isStringNotEmpty(otherFee) ? "0" :otherFee);
		params.put("FAReceAmt", fAReceAmt);
		// UserId repeats the session user id that is already sent as CreateUserId.
		params.put("UserId", LoginSession.getInstance().getUserId());
		
		JSONArray salesModels = new JSONArray();
		// Each list element is cast to a String map, and every entry becomes a key of one JSON
		// object. The detail keys sent are therefore whatever the caller put in the maps, in the
		// list's order.
		for(Object object : salesDetailList){
			JSONObject json = new JSONObject();
			Map<String,String> map = (Map<String,String>)object;
			Set<String> keyset = map.keySet();
			for(String key : keyset){
				json.put(key, map.get(key));
			}
			salesModels.put(json);
		}

		params.put("SaleDetailList", salesModels);

		String url = ApiRouteTable.buildUrl(ApiRouteTable.SALE_ORDER_SAVE);
		sendRequest(params, url, "ACT__SaleOrder_SaveSaleOrder");
	} 
	
	/**
	 * 保存销售订单（多仓库）
	 * @param auditState 是否审核
	 * @param taxAmt 总税额
	 * @param isOpenTaxRate 是否开启价格含税
	 * @throws JSONException
	 */
	public void saveMultiWarehouseSaleOrder(String branchId,String saleId,String auditState,String taxAmt,String isOpenTaxRate,String saleNo,
			String clientId,String saleDate,String saleAmt,String discountRate,
			String disCountAmt,String saleRemark,String saleUser,boolean billType,boolean discountType,String disAmt,String otherFee,
			String fAReceAmt,List salesDetailList,String receDate,String addClientInfo,String clientLink,
			String clientTel,String clientAddress,String deposit,String accountId)
			throws JSONException {
		JSONObject params = new JSONObject();

		String userId = LoginSession.getInstance().getUserId();
		String contactId = LoginSession.getInstance().getContactId();
		String sobId = LoginSession.getInstance().getSobId();
		
		if (StringUtil.isStringNotEmpty(saleId))
			params.put("SaleId", saleId);
		params.put("AuditState", auditState);
		params.put("TaxAmt",taxAmt);
		params.put("BranchId",branchId);
		params.put("ContactId", contactId);
		params.put("SOBId", sobId);
		params.put("SaleNo", saleNo);
		params.put("IsOpenTaxRate", isOpenTaxRate);
		params.put("Type","1");
		params.put("ClientId", clientId);
		params.put("CreateUserId",userId);
		params.put("SaleDate", saleDate);
		params.put("SaleAmt", saleAmt);
		params.put("DiscountRate", discountRate);
		params.put("DisCountAmt", disCountAmt);
		params.put("SaleRemark", saleRemark);
		params.put("SaleUser", saleUser);
		
		params.put("ReceDate",receDate);
		params.put("AddClientInfo",addClientInfo);
		params.put("ClientLink",clientLink);
		params.put("ClientTel",clientTel);
		params.put("ClientAddress",clientAddress);
		
		params.put("MoneyDecimalDigits",BaseActivity.MoneyDecimalDigits+"");
		
		if(billType){
			params.put("BillType","0");
		} else {
			params.put("BillType","1");
		}
		
		if(discountType){
			params.put("DiscountType","0");
		} else {
			params.put("DiscountType","1");
		}
		params.put("DisAmt", disAmt);
		params.put("OtherFee", !StringUtil.isStringNotEmpty(otherFee) ? "0" :otherFee);
		params.put("FAReceAmt", fAReceAmt);
		params.put("UserId", LoginSession.getInstance().getUserId());
		
		JSONArray salesModels = new JSONArray();
		// Collects the distinct warehouse ids of the details. The HashSet drops duplicates, so
		// three lines in two warehouses yield two ids, and the set's iteration order need not
		// match the list order.
		Set<String> warehouseIdSet = new HashSet<String>();
		for(Object object : salesDetailList){
			JSONObject json = new JSONObject();
			Map<String,String> map = (Map<String,String>)object;
			Set<String> keyset = map.keySet();
			for(String key : keyset){
				json.put(key, map.get(key));
			}
			salesModels.put(json);
			
			// 明细未指定仓库时以空 GUID 占位
			if(StringUtil.isStringNotEmpty(map.get("WarehouseId").toString()))
				warehouseIdSet.add(map.get("WarehouseId").toString());
			else 
				warehouseIdSet.add("00000000-0000-0000-0000-000000000000");
		}

		params.put("SaleDetailList", salesModels);
		// Deposit and AccountId are placed after the detail array here. The fields match
		// saveSaleOrder apart from IsMultiWarehouse and WarehouseIdStr.
		params.put("Deposit",deposit);
		
		// Each id is followed by a comma, and the substring up to the last comma then drops the
		// trailing one; ids a and b give "a,b," and then "a,b".
		String warehouseIdStr = "";
		for(String warehouseId : warehouseIdSet) {
			warehouseIdStr += warehouseId + ",";
		}
		
		// IsMultiWarehouse is always "1" for this method, whatever the session flag that the audit
		// and write-back methods check.
		params.put("IsMultiWarehouse","1");
		params.put("WarehouseIdStr",warehouseIdStr.substring(0, warehouseIdStr.lastIndexOf(",")));
		params.put("AccountId", accountId);

		String url = ApiRouteTable.buildUrl(ApiRouteTable.SALE_ORDER_SAVE);
		// Both save methods post to the same save route with the same action name.
		sendRequest(params, url, "ACT__SaleOrder_SaveSaleOrder");
	} 

	/**
	 * Lists sale orders sorted by CreateDate descending, with paging from page and rp.
	 */
	public void querySaleOrderList(String billType,String auditState,String clientId,String branchId,String searchType,
			String remark,String reserved,String showWriteBack,String searchKey,String searchStartDate,String searchEndDate,
			String searchSaleDateForm,String searchSaleDateTo,String searchCreateUser,
			String searchUser,String writeBack,int page,int rp, String deliveryDateFrom, String deliveryDateTo,String warehouseId) 
					throws JSONException {
		JSONObject params = new JSONObject();
		params.put("BillType", billType);
		params.put("AuditState", auditState);
		params.put("ClientId", clientId);
		params.put("BranchId",branchId);
		
		params.put("SearchType", searchType);
		params.put("Remark", remark);
		params.put("ShowWriteBack", showWriteBack);
		params.put("SearchKey", searchKey);
		
		params.put("SearchCreateStartDate", searchStartDate);
		params.put("SearchCreateEndDate", searchEndDate);
		params.put("SaleDateForm", searchSaleDateForm);
		params.put("SaleDateTo", searchSaleDateTo);
		params.put("SearchCreateUser", searchCreateUser);
		params.put("SearchUser", searchUser);
		params.put("WriteBack", writeBack);
		params.put("Page", page);
		params.put("rp", rp);
		params.put("SortName","CreateDate");
		params.put("SortOrder", "desc");
		
		params.put("WarehouseId", warehouseId);
		
		// An admin session sends an empty UserId; other sessions send their own id.
		if(LoginSession.getInstance().isAdmin())
			params.put("UserId", "");
		else 
			params.put("UserId", LoginSession.getInstance().getUserId());
		
		params.put("DeliveryDateFrom", deliveryDateFrom);// 条件查询：配送日期
		params.put("DeliveryDateTo", deliveryDateTo);
		
		String url = ApiRouteTable.buildUrl(ApiRouteTable.SALE_ORDER_QUERY_LIST);
		sendRequest(params, url, "ACT_SaleOrder_QuerySaleOrderList");
	}
	
	/**
	 * Queries one product line of an order by sale id, product id and detail id, without adding
	 * session ids.
	 */
	public void querySaleOrderProductDetail(String saleId,String productId,String billDetailId) 
					throws JSONException {
		JSONObject params = new JSONObject();

		params.put("SaleId", saleId);//单据id
		params.put("ProductId", productId);//商品id
		params.put("BillDetailId", billDetailId);//明细id
		
		String url = ApiRouteTable.buildUrl(ApiRouteTable.SALE_ORDER_PRODUCT_DETAIL);
		sendRequest(params, url, "ACT_SaleOrder_querySaleOrderProductDetail");
	}
	
	/**
	 * 审核销售订单
	 * @param saleId
	 * @param auditState
	 * @param saleNo
	 */
	public void setSaleAuditState(String saleId,String auditState,String saleNo) {
		// This method catches JSONException itself and only prints the stack, unlike the others,
		// which declare it. If building the params fails, no request is sent.
		JSONObject params = new JSONObject();
		try {
			params.put("SaleId", saleId);
			params.put("AuditState",auditState);
			params.put("SaleNo",saleNo);
			// IsMultiWarehouse is added only when the session has multiple warehouses turned on;
			// otherwise the key is left out.
			if(LoginSession.getInstance().isOpenMultiWarehouse()) {
				params.put("IsMultiWarehouse","1");
			}
			String url = ApiRouteTable.buildUrl(ApiRouteTable.SALE_ORDER_SET_AUDIT_STATE);
			sendRequest(params, url, "ACT__SaleOrder_SetSaleAuditState");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 销售订单写回
	 * @param saleId
	 * @throws JSONException
	 */
	public void writeBackSaleOrder(String saleId) 
			throws JSONException {
		JSONObject params = new JSONObject();

		params.put("SaleId", saleId);//单据id
		// Follows the same multi-warehouse flag rule as setSaleAuditState.
		if(LoginSession.getInstance().isOpenMultiWarehouse()) {
			params.put("IsMultiWarehouse","1");
		}

		String url = ApiRouteTable.buildUrl(ApiRouteTable.SALE_ORDER_WRITE_BACK);
		sendRequest(params, url, "ACT_SaleOrder_WriteBackSaleOrder");
	}
	
	/**
	 * 查询销售订单详情
	 * @param saleId
	 * @param flagReturn
	 * @param print
	 * @throws JSONException
	 */
	public void querySaleOrderById(String saleId,String flagReturn,String print) throws JSONException {
		JSONObject params = new JSONObject();
		
		params.put("SaleId", saleId);
		
		// FlagReturn is sent only when it is not empty, while Print is always sent as given.
		if(StringUtil.isStringNotEmpty(flagReturn))
			params.put("FlagReturn",flagReturn);
		
		params.put("Print",print);

		String url = ApiRouteTable.buildUrl(ApiRouteTable.SALE_ORDER_QUERY_BY_ID);
		sendRequest(params, url, "ACT_SaleOrder_QuerySaleOrderById");
	}
	
	public void queryRelateSaleDetail(String orderId) 
			throws JSONException {
		JSONObject params = new JSONObject();

		// Related sale details are looked up by OrderId rather than SaleId.
		params.put("OrderId", orderId);//单据id

		String url = ApiRouteTable.buildUrl(ApiRouteTable.SALE_ORDER_RELATE_SALE_DETAIL);
		sendRequest(params, url, "ACT__SaleOrder_queryRelateSaleDetail");
	}
	
	/**
	 * 是否有选择的仓库权限
	 * @param userId
	 * @param warehouseId
	 * @throws JSONException
	 */
	public void checkUserWarehousePerm(String userId,String warehouseId) 
			throws JSONException {
		// Both permission checks post to the same route with the same action name. This one sends
		// a single WarehouseId; checkUserWarehousesPerm sends a WarehouseIds array instead.
		JSONObject params = new JSONObject();

		params.put("UserId", userId);
		params.put("WarehouseId", warehouseId);

		String url = ApiRouteTable.buildUrl(ApiRouteTable.SALE_ORDER_WAREHOUSE_PERM);
		sendRequest(params, url, "ACT_SaleOder_isUserHasWarehousePerm");
	}
	
	/**
	 * 是否有多个仓库的权限
	 * @param userId
	 * @param warehouseIdArray
	 * @throws JSONException
	 */
	public void checkUserWarehousesPerm(String userId,JSONArray warehouseIdArray) 
			throws JSONException {
		JSONObject params = new JSONObject();

		// The array goes under WarehouseIds as given, and the user id comes from the caller, not
		// the session.
		params.put("UserId", userId);
		params.put("WarehouseIds", warehouseIdArray);

		String url = ApiRouteTable.buildUrl(ApiRouteTable.SALE_ORDER_WAREHOUSE_PERM);
		sendRequest(params, url, "ACT_SaleOder_isUserHasWarehousePerm");
	}
}
