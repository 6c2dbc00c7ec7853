/*
 * Builds the JSON bodies that ask the server to generate a web bill for a payment statement, a
 * sale, a purchase, a purchase return or a sale return. Each body goes out through the inherited
 * sendRequest with a literal route and one of the public tag constants. Every method fills a fresh
 * JSONObject with a new random DSId and the bill or client id as BusiId. It also adds the
 * signed-in account's contact, set-of-books, user, name and logo, read from the LoginSession
 * singleton, so a session must exist first. The four per-bill methods differ only in route and
 * tag.
 */
package com.obbedor.wise.seller.request;

import android.content.Context;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.CommonBusinessRequest;
import com.obbedor.app.core.config.LoginSession;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBillRequest extends CommonBusinessRequest{
	
	private Context context=null;
	public static String QUERY_BUY_BY_ID="SaleAndStorageBusiness.queryBuyById";
	/**
	 * Tags passed as the last sendRequest argument, one for each kind of bill.
	 */
	public static String CREATE_WEB_BILL_FOR_PAY="ShareBusiness.createWebBillForPay";
	public static String CREATE_WEB_BILL_FOR_SALE="ShareBusiness.createWebBillForSale";
	public static String CREATE_WEB_BILL_FOR_BUY="ShareBusiness.createWebBillForBuy";
	public static String CREATE_WEB_BILL_FOR_BUY_RETURN="ShareBusiness.createWebBillForBuyReturn";
	public static String CREATE_WEB_BILL_FOR_SALE_RETURN="ShareBusiness.createWebBillForSaleReturn";
	
	public ShareBillRequest(BaseActivity mActivity) {
		super(mActivity);
		context = mActivity;
	}
	
	/**
	 * Payment statement for one client over a date range. RadType and both dates are passed
	 * through unchanged, and isoverduepay goes out as the string "1" or "0" rather than as a
	 * boolean.
	 */
	public void requestPayBill(String clientId,int RadType,String StartDate,String EndDate,boolean isoverduepay) throws JSONException{
		 JSONObject bodyData = new JSONObject();
		 // A new random UUID on every call, so requesting the same bill twice sends two different
		 // DSId values.
		 bodyData.put("DSId", UUID.randomUUID());
		 bodyData.put("BusiId", clientId);
		 // The client id is sent twice, as BusiId and again under the lowercase key clientid.
		 bodyData.put("clientid", clientId);
		 bodyData.put("RadType", RadType);
		 bodyData.put("StartDate", StartDate);
		 // True only when the product type is exactly 1; any other value, including 0, sends
		 // false.
		 bodyData.put("IsManyStore", 1 == AppCommonHelper.getProductType());
		 bodyData.put("IsSysBranch", LoginSession.getInstance().isSysBranch());
		 bodyData.put("EndDate", EndDate);
		 bodyData.put("ContactId", LoginSession.getInstance().getContactId());
		 bodyData.put("SobId", LoginSession.getInstance().getSobId());
		 bodyData.put("UserId", LoginSession.getInstance().getUserId());
		 bodyData.put("ContactName", LoginSession.getInstance().getContactName());
		 bodyData.put("ContactLogo", LoginSession.getInstance().getContactLogo());
		 bodyData.put("isoverduepay", isoverduepay?"1":"0");
		 // The route comes from a literal path passed to ApiRouteTable.identity, not from a route
		 // constant, and the reply is tagged CREATE_WEB_BILL_FOR_PAY.
		 sendRequest(bodyData, ApiRouteTable.identity("ReceiveAndPay/GenBill"), CREATE_WEB_BILL_FOR_PAY);
	}
	/**
	 * Same body as requestPayBill without the client, date and overdue fields; here BusiId is the
	 * sale bill id.
	 */
	public void requestSaleBill(String billId) throws JSONException{
		 JSONObject bodyData = new JSONObject();
		 bodyData.put("DSId", UUID.randomUUID());
		 bodyData.put("BusiId", billId);
		 bodyData.put("IsManyStore", 1 == AppCommonHelper.getProductType());
		 bodyData.put("IsSysBranch", LoginSession.getInstance().isSysBranch());
		 bodyData.put("ContactId", LoginSession.getInstance().getContactId());
		 bodyData.put("SobId", LoginSession.getInstance().getSobId());
		 bodyData.put("UserId", LoginSession.getInstance().getUserId());
		 bodyData.put("ContactName", LoginSession.getInstance().getContactName());
		 bodyData.put("ContactLogo", LoginSession.getInstance().getContactLogo());
		 sendRequest(bodyData, ApiRouteTable.identity("Sale/GenBill"), CREATE_WEB_BILL_FOR_SALE);
	}
	/**
	 * Same body as requestSaleBill, sent to the Buy route with the purchase tag.
	 */
	public void requestBuyBill(String billId) throws JSONException{
		 JSONObject bodyData = new JSONObject();
		 bodyData.put("DSId", UUID.randomUUID());
		 bodyData.put("BusiId", billId);
		 bodyData.put("IsManyStore", 1 == AppCommonHelper.getProductType());
		 bodyData.put("IsSysBranch", LoginSession.getInstance().isSysBranch());
		 bodyData.put("ContactId", LoginSession.getInstance().getContactId());
		 bodyData.put("SobId", LoginSession.getInstance().getSobId());
		 bodyData.put("UserId", LoginSession.getInstance().getUserId());
		 bodyData.put("ContactName", LoginSession.getInstance().getContactName());
		 bodyData.put("ContactLogo", LoginSession.getInstance().getContactLogo());
		 sendRequest(bodyData, ApiRouteTable.identity("Buy/GenBill"), CREATE_WEB_BILL_FOR_BUY);
	}
	/**
	 * Same body as requestSaleBill, sent to the BuyReturn route with its own tag.
	 */
	public void requestBuyReturnBill(String billId) throws JSONException{
		 JSONObject bodyData = new JSONObject();
		 bodyData.put("DSId", UUID.randomUUID());
		 bodyData.put("BusiId", billId);
		 bodyData.put("IsManyStore", 1 == AppCommonHelper.getProductType());
		 bodyData.put("IsSysBranch", LoginSession.getInstance().isSysBranch());
		 bodyData.put("ContactId", LoginSession.getInstance().getContactId());
		 bodyData.put("SobId", LoginSession.getInstance().getSobId());
		 bodyData.put("UserId", LoginSession.getInstance().getUserId());
		 bodyData.put("ContactName", LoginSession.getInstance().getContactName());
		 bodyData.put("ContactLogo", LoginSession.getInstance().getContactLogo());
		 sendRequest(bodyData, ApiRouteTable.identity("BuyReturn/GenBill"), CREATE_WEB_BILL_FOR_BUY_RETURN);
	}
	/**
	 * Same body as requestSaleBill, sent to the SaleReturn route with its own tag.
	 */
	public void requestSaleReturnBill(String billId) throws JSONException{
		 JSONObject bodyData = new JSONObject();
		 bodyData.put("DSId", UUID.randomUUID());
		 bodyData.put("BusiId", billId);
		 bodyData.put("IsManyStore", 1 == AppCommonHelper.getProductType());
		 bodyData.put("IsSysBranch", LoginSession.getInstance().isSysBranch());
		 bodyData.put("ContactId", LoginSession.getInstance().getContactId());
		 bodyData.put("SobId", LoginSession.getInstance().getSobId());
		 bodyData.put("UserId", LoginSession.getInstance().getUserId());
		 bodyData.put("ContactName", LoginSession.getInstance().getContactName());
		 bodyData.put("ContactLogo", LoginSession.getInstance().getContactLogo());
		 sendRequest(bodyData, ApiRouteTable.identity("SaleReturn/GenBill"), CREATE_WEB_BILL_FOR_SALE_RETURN);
	}
}
