/*
 * Builds bodies for paying an order, listing a client's purchase records and reading one order's
 * details, and posts each to a url supplied by the caller with an empty action string. The server
 * operation is chosen by the TransId value in the body rather than by a transaction path.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientPayOrderBusiness extends BaseBusiness {
	
	public ClientPayOrderBusiness(BaseActivity activity) {
		super(activity);
	}
	/**
	 * 付款
	 */
	public void payOrder(String clientUserId,String contactId,String select_user,String selectYear,String proSum,String url) throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("clientUserId", clientUserId);
		jsonObject.put("contactId", contactId);
		jsonObject.put("select_user", select_user);
		jsonObject.put("select_year", selectYear);
		jsonObject.put("proSum", proSum);
		jsonObject.put("TransId", "clientPayOrderLogic");

		// Only the payment request passes its body through initLoginAndRegistJSONObject, and it
		// does so after all its own fields are set.
		initLoginAndRegistJSONObject(jsonObject);


		requestServer(jsonObject, url, "");
	}
	/**
	 * 购买记录
	 * @throws JSONException
	 */
	public void clientPayOrderList(String clientUserId,String url,int startNo,int limit) throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("clientUserId", clientUserId);
		jsonObject.put("TransId", "clientOrderLogic");
		// Paging values are sent as strings, not numbers.
		jsonObject.put("page", startNo+"");
		jsonObject.put("pageSize", limit+"");

		requestServer(jsonObject, url, "");
	}
	
	public void clientPayOrderDetailList(String orderNo,String url) throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("orderNo", orderNo);
		jsonObject.put("TransId", "clientOrderDetailLogic");
		
		requestServer(jsonObject, url, "");
	}
	
}
