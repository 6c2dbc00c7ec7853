/*
 * Builds purchase-order requests: list, detail, save, delete and audit-state change. Each method
 * fills a JSONObject with server field names, resolves a route from ApiRouteTable and calls the
 * inherited sendRequest with a literal ACT_BuyOrder tag. The list and save calls read the admin
 * flag, user id or branch from LoginSession at call time. Saving copies a list of Maps, one per
 * order line, into a JSON array. Only updateBuyOrderAuditState handles JSONException itself; the
 * others pass it to the caller.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.request.RequestDispatcher;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyOrderBusiness extends RequestDispatcher {
	public BuyOrderBusiness(BaseActivity activity) {
		super(activity);
	}
	public void queryBuyOrderList(String auditState,
                                  String isSelectBuy,
                                  String showWriteBack,
                                  String searchKey,
                                  String searchCreateStartDate,
                                  String searchCreateEndDate,
                                  String buyDateFrom,
                                  String buyDateTo,
                                  String searchCreateUser,
                                  String searchUser,
                                  String writeBack,
                                  int page, int rp)
			throws JSONException {
		JSONObject json = new JSONObject();
		// Filters pass through as strings. A null filter removes its key from the body, since
		// JSONObject.put drops null values.
		json.put("AuditState", auditState);
		json.put("IsSelectBuy", isSelectBuy);
		json.put("ShowWriteBack", showWriteBack);
		json.put("SearchKey", searchKey);
		json.put("SearchCreateStartDate",searchCreateStartDate);
		json.put("SearchCreateEndDate",searchCreateEndDate);
		json.put("BuyDateForm",buyDateFrom);
		json.put("BuyDateTo",buyDateTo);
		json.put("SearchCreateUser",searchCreateUser);
		json.put("SearchUser",searchUser);
		json.put("WriteBack",writeBack);
		json.put("Page",page);
		json.put("rp", rp);
		// For an admin, UserId is sent as the empty string rather than left out. For anyone else
		// it is the session user id, read fresh on each call.
		if(LoginSession.getInstance().isAdmin())
		json.put("UserId","");
		else
		json.put("UserId", LoginSession.getInstance().getUserId());
		sendRequest(json, ApiRouteTable
				.identity(ApiRouteTable.queryBuyOrderListUrl),
				"ACT_BuyOrder_QueryBuyOrderList");
	}

	public void queryBuyOrderById(String buyOrderId,String returnFlag)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("BuyId", buyOrderId);
		// returnFlag is forwarded unchanged as FlagReturn alongside the order id.
		json.put("FlagReturn", returnFlag);
		sendRequest(json, ApiRouteTable
				.identity(ApiRouteTable.queryBuyOrderByIdUrl),
				"ACT_BuyOrder_QueryBuyOrderById");
	}

	/**
	 * 
	 * 保存采购单
	 * 
	 * @param buyOrderId
	 * @param saleRece
	 * @param discount
	 * @param buyOrderNo
	 * @param issueDate
	 * @param clientId
	 * @param orderUser
	 * @param createUserId
	 * @param discountPercent
	 * @param orderRemark
	 * @param contactId
	 * @param sobId
	 * @param buyOrderDetailList
	 * @param openTax
     * @param buyTaxAmt
     * @param auditState
	 * @throws JSONException
	 */
	public void addBuyOrder(String buyOrderId, String saleRece,
                            String discount,
                            String buyOrderNo, String issueDate, // 开单日期
                            String clientId, String orderUser,// 业务人员
                            String createUserId, String discountPercent, String orderRemark, // 备注
                            String contactId, String sobId, List buyOrderDetailList,
                            int openTax, String buyTaxAmt, int auditState
                            )
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("BuyId", buyOrderId);
		json.put("FAReceAmt", saleRece);
		json.put("BuyNo", buyOrderNo);
		json.put("BuyDate", issueDate);
		json.put("SupplierId", clientId);
		json.put("OtherFee", discount);
		json.put("BuyUser", orderUser);
		json.put("CreateUserId", createUserId);
		json.put("BuyAmt", discountPercent);
		json.put("BuyRemark",orderRemark);
		json.put("ContactId", contactId);
		json.put("SOBId", sobId);
		// The branch comes from the session, not from a parameter, so the order is saved against
		// the branch the user is logged into at call time.
		json.put("BranchId", LoginSession.getInstance()
                .getBranchId());
		// Type is fixed for this call. IsOpenTaxRate and AuditState go out as numbers, while most
		// other header fields stay strings.
		json.put("Type", "1");
		json.put("IsOpenTaxRate",openTax);
		json.put("TaxAmt",buyTaxAmt);
        json.put("AuditState",auditState);
		// Each element of buyOrderDetailList must be a Map with String keys. Every entry is copied
		// into its own JSONObject, and the objects are appended in list order. For example, two
		// maps with three keys each become a BuyDetailList of two three-field objects. An empty
		// list sends an empty array. A null list throws before anything is sent, and a non-Map
		// element or non-String key throws ClassCastException.
		JSONArray orderDetail = new JSONArray();
		JSONObject pro = null;
		List pros = buyOrderDetailList;
		Map map = null;
		for (Object prosObj : pros) {
			map = (Map) prosObj;
			pro = new JSONObject();
			Iterator keys = map.keySet().iterator();
			while (keys.hasNext()) {
				String itemKey = (String) keys.next();
				// Values are copied as they are; a null value leaves that key out of the line
				// object.
				pro.put(itemKey, map.get(itemKey));
			}
			orderDetail.put(pro);
		}
		json.put("BuyDetailList", orderDetail);
		sendRequest(json, ApiRouteTable.identity(ApiRouteTable.addBuyOrderUrl),
				"ACT_BuyOrder_AddBuyOrder");
	}

	public void removeBuyOrder(String buyOrderId)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("BuyId", buyOrderId);
		sendRequest(json, ApiRouteTable
				.identity(ApiRouteTable.removeBuyOrderUrl),
				"ACT_BuyOrder_RemoveBuyOrder");
	}

    public void updateBuyOrderAuditState(String buyOrderId, String auditState, String buyOrderNo) {
        JSONObject json = new JSONObject();
        // Unlike the other methods, this one catches JSONException. A failing put prints the stack
        // trace and skips sendRequest, so the caller sees neither an exception nor a request.
        try {
            json.put("BuyId", buyOrderId);
            json.put("AuditState", auditState);
            json.put("BuyNo", buyOrderNo);

            sendRequest(json, ApiRouteTable
                            .identity(ApiRouteTable.updateBuyOrderAuditStateUrl),
                    "ACT_BuyOrder_UpdateBuyOrderAuditState");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
