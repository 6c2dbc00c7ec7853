/*
 * Sends client order and payment requests to URLs supplied by the caller rather than to
 * ApiRouteTable routes. Each body names its server-side logic in a TransId field, and every call
 * passes null as the action tag to sendRequest.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端功能下单，支付的Business请求
 * 
 * 
 */
public class ClientOrderBusiness extends RequestDispatcher {
	public ClientOrderBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 提交客户端功能订单
	 * 
	 * @throws JSONException
	 * 
	 * 
	 * */

	public void submitClientPayOrder(String clientUserId,
            String contactId,String selectUser, String selectYear,
            String proSum,String url)throws JSONException{
		JSONObject json = new JSONObject();
        json.put("clientUserId", clientUserId);
        json.put("contactId", contactId);
        json.put("select_user", selectUser);
        json.put("select_year", selectYear);
        json.put("proSum", proSum);

        json.put("TransId", "clientPayOrderLogic");
        // addClientInfo runs on the same object after the order fields are set, so anything it
        // adds goes out in this request. Of the three methods, only this one calls it.
        addClientInfo(json);

		sendRequest(json, url, null);
	}

	/**
	 * 
	 * 查询订单列表
	 * 
	 * @param clientUserId
	 * @param url
	 * @param page
	 * @param pageSize
	 * @throws JSONException
	 * 
	 * */
	public void queryClientOrderList(String clientUserId,String url,int page,int pageSize)
			throws JSONException{
		JSONObject json = new JSONObject();
		json.put("clientUserId", clientUserId);
		json.put("TransId", "clientOrderLogic");
		// page and pageSize are converted to strings, so page 2 is sent as "2" rather than as a
		// JSON number.
		json.put("page", page + "");
		json.put("pageSize", pageSize + "");
		
		sendRequest(json, url, null);
	}
	/**
	 * 
	 * 根据订单编号查询订单详情
	 * 
	 * @param orderNo
	 * @param sendUrl
	 * @throws JSONException
	 * 
	 * */
	
	public void queryClientOrderDetail(final String orderNo, final String sendUrl) throws JSONException
	{
		JSONObject json = new JSONObject();
		// The detail query sends only orderNo and its TransId, with no client user id.
		json.put("orderNo", orderNo);
		json.put("TransId", "clientOrderDetailLogic");
		sendRequest(json,sendUrl, null);
	}

}
