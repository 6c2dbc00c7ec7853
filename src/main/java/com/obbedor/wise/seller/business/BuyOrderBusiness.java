/*
 * Builds purchase-order requests: list search, single lookup, save, delete and audit-state change.
 * Each method fills a JSONObject, resolves an endpoint with APPUrl.getTransPath and sends it
 * through the inherited requestServer with one of the ACT_ tags, so the handler knows which reply
 * it got. Null String arguments leave their key out, since Android's JSONObject.put removes a key
 * mapped to null.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyOrderBusiness extends BaseBusiness {
	public static final String ACT_BuyOrder_QueryBuyOrderList = "ACT_BuyOrder_QueryBuyOrderList";//采购订单列表
	public static final String ACT_BuyOrder_QueryBuyOrderById = "ACT_BuyOrder_QueryBuyOrderById";//采购订单信息
	public static final String ACT_BuyOrder_AddBuyOrder = "ACT_BuyOrder_AddBuyOrder";//保存采购订单
	public static final String ACT_BuyOrder_RemoveBuyOrder = "ACT_BuyOrder_RemoveBuyOrder";//删除采购订单
	public static final String ACT_BuyOrder_EditBuyOrder = "ACT_BuyOrder_EditBuyOrder";//修改采购订单
	public static final String ACT_BuyOrder_UpdateBuyOrderAuditState = "ACT_BuyOrder_UpdateBuyOrderAuditState";//修改采购订单审核状态
	public BuyOrderBusiness(BaseActivity activity) {
		super(activity);
	}


	/**
	 * All filters are sent as the caller's strings; paging uses Page and rp, and sorting uses
	 * SortName and SortOrder.
	 */
	public void queryBuyOrderList(String auditState,String isSelectBuy,String showWriteBack,
			String searchKey,String startTime,String endTime,String buyDateFrom,String buyDateTo,
			String buyEmp,String createEmp,String isWriteBack,
			int pageIndex,int pageSize,String sortName,String sortOrder) throws JSONException{
		JSONObject object = new JSONObject();
		object.put("AuditState", auditState);
		object.put("IsSelectBuy", isSelectBuy); //已下推状态是否已入库
		object.put("ShowWriteBack", showWriteBack); //已入库状态是否已结算
		object.put("SearchKey", searchKey);
		object.put("SearchCreateStartDate", startTime);
		object.put("SearchCreateEndDate", endTime);
		object.put("BuyDateForm", buyDateFrom);
		object.put("BuyDateTo", buyDateTo);
		object.put("SearchCreateUser", buyEmp); //采购员ID
		object.put("SearchUser", createEmp); //制单人ID
		object.put("WriteBack", isWriteBack);  //已结算状态
		object.put("Page", pageIndex);
		object.put("rp", pageSize);
		object.put("SortName", sortName);
		object.put("SortOrder", sortOrder);
		// Admins send an empty UserId and other users send their own id, so the scope of the list
		// depends on the login singleton at call time.
		if(UserLoginInfo.getInstances().getIsAdmin()){
			object.put("UserId","");
		}else{
			object.put("UserId", UserLoginInfo.getInstances().getUserId());
		}

		String api = APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_BuyOrder_QueryBuyOrderList);
		requestServer(object, api, ACT_BuyOrder_QueryBuyOrderList);
	}

	public void queryBuyOrderById(String buyID,String fromWhere) throws JSONException{
		JSONObject object = new JSONObject();
		object.put("BuyId", buyID);
		object.put("FlagReturn", fromWhere); //查询采购订单(FlagReturn为空)，采销辅助(其他查询参数不传)
		String api = APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_BuyOrder_QueryBuyOrderById);
		requestServer(object, api, ACT_BuyOrder_QueryBuyOrderById);
	}

	/**
	 * 保存采购订单
	 * @param buyId
	 * @param faReceAmt
	 * @param otherFee
	 * @param buyNo
	 * @param buyDate
	 * @param supplierId 供应商ID（散客值为0）
	 * @param buyUserId
	 * @param strUserId
	 * @param buyAmt
	 * @param buyRemark
	 * @param contactId 散客姓名或手机号
	 * @param sobId
	 * @param detailList
	 * @param isOpenTaxRate
	 * @throws JSONException
	 */
	public void addBuyOrder(String buyId,String faReceAmt,String otherFee,
			String buyNo,String buyDate,String supplierId,String buyUserId,
			String strUserId,String buyAmt,String buyRemark,String contactId,
			String sobId,List<Map<String,Object>> detailList,int isOpenTaxRate, String taxAmt, int auditState,String strRof)
			throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("BuyId", buyId);
		obj.put("FAReceAmt", faReceAmt);
		obj.put("BuyNo", buyNo);
		obj.put("BuyDate", buyDate);
		obj.put("SupplierId", supplierId);
		obj.put("OtherFee", otherFee);
		obj.put("BuyUser", buyUserId);
		obj.put("CreateUserId", strUserId);
		obj.put("BuyAmt", buyAmt);
		obj.put("BuyRemark", buyRemark);
		obj.put("ContactId", contactId);
		obj.put("SOBId", sobId);
		obj.put("BranchId",strRof);
		// Type is always "1" for orders saved here.
		obj.put("Type","1");
		obj.put("IsOpenTaxRate",isOpenTaxRate);
		obj.put("TaxAmt",taxAmt);
		obj.put("AuditState",auditState);
		JSONArray array = new JSONArray();
		// Each detail map is copied key by key into its own JSON object, so a list holding {a=1}
		// becomes [{"a":1}]; null values are dropped and an empty list sends an empty array.
		for(Map<String,Object> map : detailList){
			JSONObject objDetail = new JSONObject();
			Object[] hashKey = map.keySet().toArray();
			for(int i=0;i<hashKey.length;i++)
				objDetail.put(hashKey[i].toString(), map.get(hashKey[i]));
			array.put(objDetail);
		}
		obj.put("BuyDetailList", array);
		String api = APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_BuyOrder_AddBuyOrder);
		requestServer(obj, api, ACT_BuyOrder_AddBuyOrder);
	}

	/**
	 * 删除采购订单
	 * @param buyID
	 * @throws JSONException
	 */
	public void removeBuyOrder(String buyID) throws JSONException{
		JSONObject object = new JSONObject();
		object.put("BuyId", buyID);
		String api = APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_BuyOrder_RemoveBuyOrder);
		requestServer(object, api, ACT_BuyOrder_RemoveBuyOrder);
	}

	/**
	 * Unlike the other methods, this one catches JSONException itself, so the caller gets no
	 * exception and nothing is sent if building the body fails.
	 */
	public void setBuyAuditState(String id, String state, String codeStr) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("BuyId", id);
			obj.put("AuditState", state);
			obj.put("BuyNo", codeStr);
			String api = APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_BuyOrder_UpdateBuyOrderAuditState);
			requestServer(obj, api, ACT_BuyOrder_UpdateBuyOrderAuditState);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
