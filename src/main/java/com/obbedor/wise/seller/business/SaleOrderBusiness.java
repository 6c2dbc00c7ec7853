/*
 * Builds JSON request bodies for sales-order operations and sends each one through the inherited
 * requestServer, together with a transaction path from APPUrl and one of the action constants
 * below. Most fields come from the caller's arguments; user, contact and account-set ids are read
 * from the UserLoginInfo singleton at call time. The two save methods build the same order
 * payload, and the multi-warehouse one also adds a warehouse id list taken from the detail rows.
 * One piece of state is kept between calls: batchOperateSaleOrder stores the UUID it generates,
 * and getBatchState sends that UUID, so a state query only makes sense after a batch call on the
 * same instance.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderBusiness extends BaseBusiness{
	public static final String ACT_SaleOrder_QuerySaleOrderList = "ACT_SaleOrder_QuerySaleOrderList";
	public static final String ACT_SaleOrder_SetSaleAuditState = "ACT__SaleOrder_SetSaleAuditState";
	public static final String ACT_SaleOder_SaveSaleOrder = "ACT__SaleOrder_SaveSaleOrder";
	public static final String ACT_SaleOrder_QuerySaleOrderById = "ACT_SaleOrder_QuerySaleOrderById";
	public static final String ACT_SaleOrder_WriteBackSaleOrder = "ACT_SaleOrder_WriteBackSaleOrder";
	public static final String ACT_SaleOder_BatchOperate = "ACT_SaleOder_BatchOperate";
	public static final String ACT_SaleOder_queryRelateSaleDetail
								= "ACT__SaleOrder_queryRelateSaleDetail";
	public static final String ACT_SaleOrder_QueryOnlineSaleLogBySaleId = 
				"ACT_SaleOrder_QueryOnlineSaleLogBySaleId"; //查询线上商城的订单流转节点
	public static final String ACT_SaleOder_isUserHasWarehousePerm = "ACT_SaleOder_isUserHasWarehousePerm";
	public static final String ACT_SaleOrder_GetBatchOperate = "ACT_SaleOrder_GetBatchOperate";
	/**
	 * 查询销售订单产品明细
	 */
	public static final String ACT_SaleOrder_querySaleOrderProductDetail
								= "ACT_SaleOrder_querySaleOrderProductDetail";

	/**
	 * UUID of the latest batch request from this instance. It is overwritten by each
	 * batchOperateSaleOrder call and read by getBatchState, so a state query always refers to the
	 * most recent batch.
	 */
	private String batchUuid = "";

	public SaleOrderBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 保存销售订单
	 * @param branchId
	 * @param saleId
	 * @param auditState
	 * @param taxAmt
	 * @param isOpenTaxRate
	 * @param saleNo
	 * @param clientId
	 * @param saleDate
	 * @param saleAmt
	 * @param discountRate
	 * @param disCountAmt
	 * @param saleRemark
	 * @param saleUser
	 * @param billTypeFlag
	 * @param discountTypeFlag
	 * @param disAmt
	 * @param otherFee
	 * @param faReceAmt
	 * @param detailList
	 * @param receDate
	 * @param addClientInfo
	 * @param clientLink
	 * @param clientTel
	 * @param clientAddress
	 * @param deposit
	 * @param accountId
	 * @param saleType
	 * @param fractionAmt
	 * @param busiFilePath
	 * @param busiFileName
	 * @param totalDisAmt
	 * @throws JSONException
	 */
	public void saveSaleOrder  (
			String branchId,
			String saleId,
			String auditState,
			String taxAmt,
			String isOpenTaxRate,
			String saleNo,
			String clientId,
			String saleDate,
			String saleAmt,
			String discountRate,
			String disCountAmt,
			String saleRemark,
			String saleUser,
			boolean billTypeFlag,
			boolean discountTypeFlag,
			String disAmt,
			String otherFee,
			String faReceAmt,
			List<Map<String, Object>> detailList,
			String receDate,
			String addClientInfo,
			String clientLink,
			String clientTel,
			String clientAddress,
			String deposit,
			String accountId,
			int    saleType,
			String fractionAmt,
			String busiFilePath,
			String busiFileName,
			double totalDisAmt
			)throws JSONException{

		// Numeric amounts arrive as strings and are put as strings. totalDisAmt and saleType are
		// the only numbers put as JSON numbers.
		JSONObject data = new JSONObject();
		String userId = UserLoginInfo.getInstances().getUserId();
		String contactId = UserLoginInfo.getInstances().getContactId();
		String sobId = UserLoginInfo.getInstances().getSobId();

		// SaleId is left out entirely when empty, rather than sent as an empty value.
		if(StringUtil.isStringNotEmpty(saleId)){
			data.put("SaleId", saleId);
		}
		data.put("AuditState", auditState);
		data.put("TaxAmt", taxAmt);
		data.put("BranchId", branchId);
		data.put("ContactId", contactId);
		data.put("SOBId", sobId);
		data.put("SaleNo", saleNo);
		data.put("IsOpenTaxRate", isOpenTaxRate);
		data.put("BusiFilePath", busiFilePath);
		data.put("BusiFileName",busiFileName);
		data.put("Type","1");
		data.put("ClientId", clientId);
		data.put("CreateUserId", userId);
		data.put("SaleDate", saleDate);
		data.put("SaleAmt", saleAmt);
		data.put("DiscountRate", discountRate);
		data.put("DisCountAmt", disCountAmt);
		data.put("SaleRemark", saleRemark);
		data.put("SaleUser", saleUser);

		// ReceDate is optional in the same way. The other text fields are put as given, so a null
		// argument leaves that key out, because JSONObject.put removes a key when the value is
		// null.
		if(StringUtil.isStringNotEmpty(receDate))
			data.put("ReceDate", receDate);
		data.put("AddClientInfo", addClientInfo);
		data.put("ClientLink", clientLink);
		data.put("ClientTel", clientTel);
		data.put("ClientAddress", clientAddress);

		data.put("Deposit", deposit);
		data.put("SaleType", saleType);
		data.put("AccountId", accountId);
		// The app-wide decimal-digit setting is sent as text, for example 2 becomes "2".
		data.put("MoneyDecimalDigits",BaseActivity.MoneyDecimalDigits+"");

		// The flag maps inversely to the code: true sends "0" and false sends "1". The
		// discount-type flag below follows the same rule.
		if(billTypeFlag)
			data.put("BillType", "0");
		else
			data.put("BillType", "1");

		if(discountTypeFlag)
			data.put("DiscountType", "0");//整单
		else
			data.put("DiscountType", "1");//明细单

		data.put("DisAmt", disAmt);
		// An empty other-fee is sent as "0", while other empty amounts are sent unchanged.
		if(!StringUtil.isStringNotEmpty(otherFee))
			otherFee = "0";
		data.put("OtherFee", otherFee);
		data.put("FAReceAmt", faReceAmt);

		data.put("UserId", UserLoginInfo.getInstances().getUserId());

		JSONArray details = new JSONArray();
		JSONObject detailObj;
		// Each detail row map is copied key by key into its own JSON object. A null detailList, or
		// a null value under PackageDetail, throws before any request is sent.
		for(Map<String, Object> d : detailList){
			detailObj = new JSONObject();
			for(String key : d.keySet()){
				// PackageDetail holds JSON array text, which is parsed into a real array so it
				// nests in the payload instead of being sent as a string. Text that is not a valid
				// array throws JSONException.
				if(key.equals("PackageDetail"))
					detailObj.put(key, new JSONArray(d.get(key).toString()));
				else
					detailObj.put(key, d.get(key));
			}

			details.put(detailObj);
		}

		data.put("SaleDetailList", details);
		data.put("FractionAmt", fractionAmt);
		data.put("TotalDisAmt", totalDisAmt);

		requestServer(data, APPUrl.getTransPath(APPUrl.URL_SaleOrder_SaveSaleOrder),ACT_SaleOder_SaveSaleOrder);
	}


	/**
	 * 销售订单批量操作
	 */
	public void batchOperateSaleOrder(String type,String ids,String chainChooseBranchId,
								String chooseWarehouseId,String chooseAccountId,
									  String chooseAccountType)
		throws JSONException {
		// Type selects the batch operation and Ids carries the target orders in one string, both
		// passed through unchanged.
		JSONObject data = new JSONObject();
		data.put("Type",type);
		data.put("Ids",ids);
		// When no chain branch was chosen, the logged-in user's own branch is used.
		if(StringUtil.isStringEmpty(chainChooseBranchId)){
			chainChooseBranchId = UserLoginInfo.getInstances().getBranchId();
		}
		data.put("ChainChooseBranchId",chainChooseBranchId);
		data.put("ChooseWarehouseId",chooseWarehouseId);
		data.put("ChooseAccountId",chooseAccountId);
		data.put("ChooseAccountType", chooseAccountType);
		// A fresh lowercase random UUID identifies this batch. It is read back from the payload
		// into batchUuid so that getBatchState can ask about the same batch later.
		data.put("UUID",UUID.randomUUID().toString().toLowerCase());
		data.put("IsAdmin",UserLoginInfo.getInstances().getIsAdmin());
		data.put("PermFlag",UserLoginInfo.getInstances().getPermFlag());
		batchUuid = data.getString("UUID");
		// Tel1 is sent as a boolean that is true only when the member type is 1.
		data.put("Tel1", UserLoginInfo.getInstances().getMemberType()==1);
		requestServer(data, APPUrl.getTransPath(APPUrl.URL_SaleOrder_BatchOperate),ACT_SaleOder_BatchOperate);
	}

	/**
	 * Polls the state of the batch started last by this instance, using the UUID saved in
	 * batchUuid. If no batch has been started yet, it sends the field's initial value.
	 */
	public void getBatchState() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("UUID",batchUuid);
		requestServer(data, APPUrl.getTransPath(APPUrl.URL_SaleOrder_GetBatchState),ACT_SaleOrder_GetBatchOperate);
	}


	/**
	 * Same payload as saveSaleOrder, sent to the same URL and action, plus IsMultiWarehouse "1"
	 * and WarehouseIdStr, a comma-joined list of the distinct warehouses used by the detail rows.
	 */
	public void saveSaleOrderForMultiWarehouse(
			String branchId,
			String saleId,
			String auditState,
			String taxAmt,
			String isOpenTaxRate,
			String saleNo,
			String clientId,
			String saleDate,
			String saleAmt,
			String discountRate,
			String disCountAmt,
			String saleRemark,
			String saleUser,
			boolean billTypeFlag,
			boolean discountTypeFlag,
			String disAmt,
			String otherFee,
			String faReceAmt,
			List<Map<String, Object>> detailList,
			String receDate,
			String addClientInfo,
			String clientLink,
			String clientTel,
			String clientAddress,
			String deposit,
			String accountId,
			int    saleType,
			String fractionAmt,
			String busiFilePath,
			String busiFileName,
			double totalDisAmt
			)throws JSONException{

		JSONObject data = new JSONObject();
		String userId = UserLoginInfo.getInstances().getUserId();
		String contactId = UserLoginInfo.getInstances().getContactId();
		String sobId = UserLoginInfo.getInstances().getSobId();
		if(StringUtil.isStringNotEmpty(saleId)){
			data.put("SaleId", saleId);
		}
		data.put("AuditState", auditState);
		data.put("TaxAmt", taxAmt);
		data.put("BranchId", branchId);
		data.put("ContactId", contactId);
		data.put("SOBId", sobId);
		data.put("SaleNo", saleNo);
		data.put("IsOpenTaxRate", isOpenTaxRate);
		data.put("BusiFilePath", busiFilePath);
		data.put("BusiFileName",busiFileName);
		data.put("Type","1");

		data.put("ClientId", clientId);
		data.put("CreateUserId", userId);
		data.put("SaleDate", saleDate);
		data.put("SaleAmt", saleAmt);
		data.put("DiscountRate", discountRate);
		data.put("DisCountAmt", disCountAmt);
		data.put("SaleRemark", saleRemark);
		data.put("SaleUser", saleUser);

		if(StringUtil.isStringNotEmpty(receDate))
			data.put("ReceDate", receDate);
		data.put("AddClientInfo", addClientInfo);
		data.put("ClientLink", clientLink);
		data.put("ClientTel", clientTel);
		data.put("ClientAddress", clientAddress);

		data.put("SaleType", saleType);

		data.put("MoneyDecimalDigits",BaseActivity.MoneyDecimalDigits+"");

		if(billTypeFlag)
			data.put("BillType", "0");
		else
			data.put("BillType", "1");

		if(discountTypeFlag)
			data.put("DiscountType", "0");//整单
		else
			data.put("DiscountType", "1");//明细单

		data.put("DisAmt", disAmt);
		if(!StringUtil.isStringNotEmpty(otherFee))
			otherFee = "0";
		data.put("OtherFee", otherFee);
		data.put("FAReceAmt", faReceAmt);

		data.put("UserId", UserLoginInfo.getInstances().getUserId());

		JSONArray details = new JSONArray();
		JSONObject detailObj;
		// A set is used so that rows sharing a warehouse contribute its id only once. HashSet
		// order is unspecified, so the ids in the joined string can come out in any order.
		Set<String> warehouses = new HashSet<String>();
		for(Map<String, Object> d : detailList){
			detailObj = new JSONObject();
			for(String key : d.keySet()){
				if(key.equals("PackageDetail"))
					detailObj.put(key, new JSONArray(d.get(key).toString()));
				else
					detailObj.put(key, d.get(key));
			}
			details.put(detailObj);
			// Every row must have a WarehouseId entry, because a missing one makes get return null
			// and toString throw. An empty id adds the constant id on the following line instead.
			if(StringUtil.isStringNotEmpty(d.get("WarehouseId").toString()))
				warehouses.add(d.get("WarehouseId").toString());
			else{
				warehouses.add("00000000-0000-0000-0000-000000000000");
			}

		}


		data.put("SaleDetailList", details);
		data.put("Deposit", deposit);

		data.put("IsMultiWarehouse","1");
		// The join appends a comma after each id and then cuts at the last comma. For example,
		// {"A","B"} gives "A,B," and then "A,B". With an empty detail list the string stays "",
		// lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		String warehouseStr = "";
		for(String s: warehouses){
			warehouseStr += s+",";
		}
		data.put("WarehouseIdStr",warehouseStr.substring(0,warehouseStr.lastIndexOf(",")));
		data.put("AccountId", accountId);
		data.put("FractionAmt", fractionAmt);
		data.put("TotalDisAmt", totalDisAmt);
		requestServer(data, APPUrl.getTransPath(APPUrl.URL_SaleOrder_SaveSaleOrder),ACT_SaleOder_SaveSaleOrder);
	}


	public void querySaleOrderList(String billType,
								   String auditState,
								   String clientId,
								   String branchId,
								   String searchType,
								   String remark,
								   String showReject,
								   String showWriteBack,
								   String searchKey,
								   String searchCreateStartDate,
								   String searchCreateEndDate,
								   String saleDateFrom, String saleDateTo,
								   String searchCreateUser, String searchUser, String writeBack, int page, int rp,
								   String deliveryDateFrom, String deliveryDateTo, String warehouseId, String sortName, String sortOrder, int saleType, boolean showCanTurnSale)
			throws JSONException{
		// Filter values, paging (Page and rp) and sorting are copied straight into the query.
		// saleType and showCanTurnSale are put as a number and a boolean.
		JSONObject data = new JSONObject();
		data.put("BillType", billType);
		data.put("AuditState", auditState);
		data.put("ClientId", clientId);
		data.put("BranchId", branchId);
		data.put("SearchType", searchType);
		data.put("Remark", remark);
		data.put("ShowWriteBack", showWriteBack);
		data.put("SearchKey", searchKey);
		data.put("SearchCreateStartDate", searchCreateStartDate);
		data.put("SearchCreateEndDate", searchCreateEndDate);
		data.put("SaleDateForm", saleDateFrom);
		data.put("SaleDateTo", saleDateTo);
		data.put("SearchCreateUser", searchCreateUser);
		data.put("SearchUser", searchUser);
		data.put("WriteBack", writeBack);
		data.put("Page", page);
		data.put("rp", rp);
		data.put("SortName", sortName);
		data.put("SortOrder", sortOrder);
	    data.put("SaleType", saleType);
		data.put("WarehouseId", warehouseId);
		data.put("ShowCanTurnSale",showCanTurnSale);

		// Admins send an empty UserId, and everyone else sends their own id.
		if(UserLoginInfo.getInstances().getIsAdmin()){
			data.put("UserId", "");
		}
		else{
			data.put("UserId", UserLoginInfo.getInstances().getUserId());
		}

		data.put("DeliveryDateFrom", deliveryDateFrom);//预计出货开始日期
		data.put("DeliveryDateTo", deliveryDateTo);//预计出货结束日期
		requestServer(data, APPUrl.getTransPath(APPUrl.URL_SaleOrder_QuerySaleOrderList),ACT_SaleOrder_QuerySaleOrderList);
	}

	/**
	 * 查询销售订单产品明细
	 * @param saleId
	 * @throws JSONException
	 */
	public void querySaleOrderProductDetail(String saleId,String productId,String billDetailId) throws JSONException{
		// All three ids are sent as given. The detail-discount setting of the logged-in user is
		// sent as "1" or "0".
		JSONObject obj = new JSONObject();
		obj.put("SaleId",saleId);
		obj.put("ProductId",productId);
		obj.put("BillDetailId",billDetailId);
		obj.put("IsOpenSaleDetailDiscount",UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount() ? "1" : "0");
		requestServer(obj,APPUrl.getTransPath(APPUrl.URL_SaleOrder_querySaleOrderProductDetail),ACT_SaleOrder_querySaleOrderProductDetail);
	}

	/**
	 * Unlike the other methods, a JSONException is caught and printed here, so the caller never
	 * sees it. Because requestServer is inside the try, a failed put means no request is sent.
	 */
	public void setSaleAuditState(String saleId,String auditState,String saleNo){
		JSONObject data = new JSONObject();
		try {
			data.put("SaleId", saleId);
			data.put("AuditState", auditState);
			data.put("SaleNo", saleNo);
			// IsMultiWarehouse is only added when the user has multi-warehouse enabled. Otherwise
			// the key is absent rather than set to "0".
			if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
				data.put("IsMultiWarehouse","1");
			}
			requestServer(data, APPUrl.getTransPath(APPUrl.URL_SaleOrder_SetSaleAuditState),ACT_SaleOrder_SetSaleAuditState);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	public void writeBackSaleOrder(String saleId) throws JSONException{
		JSONObject data = new JSONObject();
		data.put("SaleId", saleId);
		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
			data.put("IsMultiWarehouse","1");
		}
		requestServer(data, APPUrl.getTransPath(APPUrl.URL_SaleOrder_WriteBackSaleOrder),ACT_SaleOrder_WriteBackSaleOrder);
	}

	/**
	 * Uses the same URL and action constant as writeBackSaleOrder. The payload differs only by
	 * CloseReason and by IsShopOrder set to true.
	 */
	public void closeOnlineSaleBill(String saleId,String closeReason) throws JSONException{
		JSONObject data = new JSONObject();
		data.put("SaleId", saleId);
		data.put("CloseReason", closeReason);
		data.put("IsShopOrder",true); //是否是打开线上商城订单判断
		requestServer(data, APPUrl.getTransPath(APPUrl.URL_SaleOrder_WriteBackSaleOrder),ACT_SaleOrder_WriteBackSaleOrder);
	}

	public void querySaleOrderById(String saleId,String flagReturn,String print) throws JSONException{
		JSONObject data = new JSONObject();
		data.put("SaleId", saleId);
		// FlagReturn is sent only when non-empty, while Print is always put.
		if(StringUtil.isStringNotEmpty(flagReturn)){
			data.put("FlagReturn", flagReturn);
		}
		data.put("Print", print);
		requestServer(data, APPUrl.getTransPath(APPUrl.URL_SaleOrder_QuerySaleOrderById),ACT_SaleOrder_QuerySaleOrderById);
	}

	public void queryRelateSale(String orderId)throws JSONException{
		JSONObject data = new JSONObject();
		data.put("OrderId", orderId);
		requestServer(data, APPUrl.getTransPath(APPUrl.URL_SaleOrder_queryRelateSaleDetail),ACT_SaleOder_queryRelateSaleDetail);
	}

	public void isUserHasWarehousePerm(String userId,String warehouseId)throws JSONException{
		JSONObject data = new JSONObject();
		data.put("UserId", userId);
		data.put("WarehouseId", warehouseId);
		requestServer(data, APPUrl.getTransPath(APPUrl.URL_SaleOrder_isUserHasWarehousePerm),ACT_SaleOder_isUserHasWarehousePerm);
	}

    /**
     * Overload that checks several warehouses at once by sending WarehouseIds as an array. It uses
     * the same URL and action as the single-warehouse version.
     */
    public void isUserHasWarehousePerm(String userId,JSONArray warehouseIds)throws JSONException{
        JSONObject data = new JSONObject();
        data.put("UserId", userId);
        data.put("WarehouseIds", warehouseIds);
        requestServer(data, APPUrl.getTransPath(APPUrl.URL_SaleOrder_isUserHasWarehousePerm),ACT_SaleOder_isUserHasWarehousePerm);
    }

	/**
	 * The exception is caught around the put only, so requestServer still runs after a failure,
	 * with whatever the object holds.
	 */
	public void queryOnlineSaleLog(String saleId) {
		JSONObject data = new JSONObject();
		try {
			data.put("SaleId", saleId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(data, APPUrl.getTransPath(APPUrl.URL_QueryOnlineSaleLogBySaleId),ACT_SaleOrder_QueryOnlineSaleLogBySaleId);
	}
}
