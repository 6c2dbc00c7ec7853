/*
 * Builds client payment-order requests (place order, list orders, order details) and posts each to
 * a URL supplied by the caller. TransId names the server logic to run. Only the list request has
 * its own action tag; the other two are sent with an empty tag.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
* @className:ClientPayOrderBusiness
*/
public class ClientPayOrderBusiness extends BaseBusiness {
	
	public ClientPayOrderBusiness(BaseActivity baseActivity) {
		super(baseActivity);
	}
	
	public void payOrder(String customId, String UserCode
			, String cellnumber, String year, String num, String url) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("clientUserId", customId);
		jo.put("contactId", UserCode);
		jo.put("select_user", cellnumber);
		jo.put("select_year", year);
		jo.put("proSum", num);
		jo.put("TransId", "clientPayOrderLogic");
		// An empty action tag is passed, so the handler cannot tell this reply from the
		// detail-list reply by tag.
		requestServer(jo, url, "");
	}
	public static final String QueryOrderList = "Pay_QueryOrderList";

	/**
	 * 订单列表
	 * @param customId
	 * @param url
	 * @param page
	 * @param pageSize
	 * @throws JSONException
	 */
	public void clientPayOrderList(String customId, String url, int page, int pageSize) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("clientUserId", customId);
		jo.put("TransId", "clientOrderLogic");
		// Page and pageSize are sent as strings, unlike the Page and Rp integers in the other
		// business classes.
		jo.put("page", page + "");
		jo.put("pageSize", pageSize + "");
		requestServer(jo, url, QueryOrderList);
	}
	
	/**
	 * 获取订单详情列表
	 * @param orderNo
	 * @param url
	 * @throws JSONException
	 */
	public void clientPayOrderDetailList(String orderNo, String url) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("orderNo", orderNo);
		jo.put("TransId", "clientOrderDetailLogic");
		requestServer(jo, url, "");
	}
}
