/*
 * Sends requests that ask the server to generate shareable read-only bills, with one method per
 * bill kind: a receive-and-pay statement, sale, purchase, purchase order, purchase return, sale
 * return and sale order. Each method builds a new JSONObject. The object holds a fresh random
 * DSId, the bill id as BusiId, a multi-store flag derived from the product type, and identity
 * fields read from the UserLoginInfo instance. The method then passes it to the inherited
 * requestServer with a route from APPUrl.getTransPath and its own action string. No method reads
 * or changes instance state, so the calls are independent and can run in any order.
 */
package com.welsavel.qsm.wise.seller.business;

import android.content.Context;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends CommonBusiness rather than BaseBusiness, unlike the other business classes alongside it;
 * requestServer, which ends every method here, comes from that superclass chain.
 */
public class ShareBusiness extends CommonBusiness {

	/**
	 * Set once in the constructor to the same activity object that is handed to the superclass.
	 */
	private Context context = null;

	/**
	 * Accepting a BaseActivity lets one argument serve both as the superclass argument and as the
	 * stored Context.
	 */
	public ShareBusiness(BaseActivity mContext) {
		super(mContext);
		context = mContext;
	}

	/**
	 * Action string passed with the statement request; each of the seven request methods uses a
	 * different string, so the tag tells which bill kind a request was for.
	 */
	public static String ACT_Create_Web_Bill_For_Pay = "ShareBusiness.createWebBillForPay";

	/*
	 * 生成手机上需要分享的只读单据
	 */
	public void ceareWebBillForPay(String droId, int startYear, int startMonth,
			String startDate, String endDate, boolean isOverDuePay,
			boolean isGenExcel) throws JSONException {
		// The statement payload is the widest one. Beyond the shared fields it carries ClientId,
		// RadType, ModelType, a StartDate/EndDate range and two report flags, none of which the
		// single-bill methods send.
		JSONObject jsonObject = new JSONObject();
		// A new random UUID is drawn on each call, so two requests for the same bill still carry
		// different DSId values.
		jsonObject.put("DSId", UUID.randomUUID());
		jsonObject.put("BusiId", droId);
		jsonObject.put("ClientId", droId);
		// startYear and startMonth are sent unchanged as integers under RadType and ModelType;
		// nothing here checks their range, and the date strings below are not parsed or validated
		// either.
		jsonObject.put("RadType", startYear);
		jsonObject.put("ModelType", startMonth);
		jsonObject.put("StartDate", startDate);
		// True only when BusiUtil.getProductType() returns 2; any other product type sends false.
		// The value goes out as a JSON boolean, unlike the "1"/"0" string flags further down.
		jsonObject.put("IsManyStore",
				2 == BusiUtil.getProductType() ? true : false);
		// This and the identity fields that follow are read from UserLoginInfo.getInstances() at
		// the moment of the call, so they reflect whatever that shared instance holds when the
		// method runs.
		jsonObject.put("IsSysBranch",
				UserLoginInfo.getInstances().getIsSysBranch());
		jsonObject.put("EndDate", endDate);
		jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		jsonObject.put("SobId", UserLoginInfo.getInstances().getSobId());
		jsonObject.put("UserId", UserLoginInfo.getInstances().getUserId());
		jsonObject.put("ContactName",
				UserLoginInfo.getInstances().getContactName());
		jsonObject
				.put("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
		// Both flags are encoded as strings rather than booleans: for example isOverDuePay=true
		// with isGenExcel=false sends IsOverDuePay "1" and IsGenExcel "0".
		jsonObject.put("IsOverDuePay", isOverDuePay ? "1" : "0");// false为应收账款，true为逾期未收
		jsonObject.put("IsGenExcel", isGenExcel ? "1" : "0");// true为excel
		// Only this method uses the ReceiveAndPay route; the other six all call a GenBill action
		// under their own controller segment.
		String url = APPUrl.getTransPath("User/ReceiveAndPay/GenReceiveBill");
		// A JSONException from any put above propagates to the caller before requestServer is
		// reached, so no partial request is sent.
		requestServer(jsonObject, url, ACT_Create_Web_Bill_For_Pay);
	}

	/*
	 * 生成手机上需要分享的只读单据
	 */
	public static String ACT_Create_Web_Bill_For_Sale = "ShareBusiness.createWebBillForSale";

	/**
	 * Sends only the bill id plus the shared multi-store and session fields. The purchase, order
	 * and return variants below build exactly the same body and differ only in route and action
	 * string.
	 */
	public void ceareWebBillForSale(String droId) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("DSId", UUID.randomUUID());
		jsonObject.put("BusiId", droId);
		jsonObject.put("IsManyStore",
				2 == BusiUtil.getProductType() ? true : false);
		jsonObject.put("IsSysBranch",
				UserLoginInfo.getInstances().getIsSysBranch());
		jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		jsonObject.put("SobId", UserLoginInfo.getInstances().getSobId());
		jsonObject.put("UserId", UserLoginInfo.getInstances().getUserId());
		jsonObject.put("ContactName",
				UserLoginInfo.getInstances().getContactName());
		jsonObject
				.put("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
		// The sibling methods swap the Sale segment for Buy, BuyOrder, BuyReturn, SaleReturn or
		// SaleOrder, so adding a bill kind means a new route, method and action string.
		String url = APPUrl
				.getTransPath("User/Sale/GenBill");
		requestServer(jsonObject, url, ACT_Create_Web_Bill_For_Sale);
	}

	/*
	 * 生成手机上需要分享的只读单据
	 */
	public static String ACT_Create_Web_Bill_For_Buy = "ShareBusiness.createWebBillForBuy";

	/**
	 * Same payload as the sale variant, sent to User/Buy/GenBill under
	 * ACT_Create_Web_Bill_For_Buy.
	 */
	public void ceareWebBillForBuy(String droId) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("DSId", UUID.randomUUID());
		jsonObject.put("BusiId", droId);
		jsonObject.put("IsManyStore",
				2 == BusiUtil.getProductType() ? true : false);
		jsonObject.put("IsSysBranch",
				UserLoginInfo.getInstances().getIsSysBranch());
		jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		jsonObject.put("SobId", UserLoginInfo.getInstances().getSobId());
		jsonObject.put("UserId", UserLoginInfo.getInstances().getUserId());
		jsonObject.put("ContactName",
				UserLoginInfo.getInstances().getContactName());
		jsonObject
				.put("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
		String url = APPUrl
				.getTransPath("User/Buy/GenBill");
		requestServer(jsonObject, url, ACT_Create_Web_Bill_For_Buy);
	}

	/*
	 * 生成手机上需要分享的只读单据
	 */
	public static String ACT_Create_Web_Bill_For_Buy_Order = "ShareBusiness.createWebBillForBuyOrder";

	/**
	 * Same payload as the sale variant, sent to User/BuyOrder/GenBill under
	 * ACT_Create_Web_Bill_For_Buy_Order.
	 */
	public void ceareWebBillForBuyOrder(String droId) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("DSId", UUID.randomUUID());
		jsonObject.put("BusiId", droId);
		jsonObject.put("IsManyStore",
				2 == BusiUtil.getProductType() ? true : false);
		jsonObject.put("IsSysBranch",
				UserLoginInfo.getInstances().getIsSysBranch());
		jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		jsonObject.put("SobId", UserLoginInfo.getInstances().getSobId());
		jsonObject.put("UserId", UserLoginInfo.getInstances().getUserId());
		jsonObject.put("ContactName",
				UserLoginInfo.getInstances().getContactName());
		jsonObject
				.put("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
		String url = APPUrl
				.getTransPath("User/BuyOrder/GenBill");
		requestServer(jsonObject, url, ACT_Create_Web_Bill_For_Buy_Order);
	}

	/*
	 * 生成手机上需要分享的只读单据
	 */
	public static String ACT_Create_Web_Bill_For_Buy_Return = "ShareBusiness.createWebBillForBuyReturn";

	/**
	 * Same payload as the sale variant, sent to User/BuyReturn/GenBill under
	 * ACT_Create_Web_Bill_For_Buy_Return.
	 */
	public void ceareWebBillForBuyReturn(String droId) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("DSId", UUID.randomUUID());
		jsonObject.put("BusiId", droId);
		jsonObject.put("IsManyStore",
				2 == BusiUtil.getProductType() ? true : false);
		jsonObject.put("IsSysBranch",
				UserLoginInfo.getInstances().getIsSysBranch());
		jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		jsonObject.put("SobId", UserLoginInfo.getInstances().getSobId());
		jsonObject.put("UserId", UserLoginInfo.getInstances().getUserId());
		jsonObject.put("ContactName",
				UserLoginInfo.getInstances().getContactName());
		jsonObject
				.put("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
		String url = APPUrl
				.getTransPath("User/BuyReturn/GenBill");
		requestServer(jsonObject, url, ACT_Create_Web_Bill_For_Buy_Return);
	}

	/*
	 * 生成手机上需要分享的只读单据
	 */
	public static String ACT_Create_Web_Bill_For_Sale_Return = "ShareBusiness.createWebBillForSaleReturn";

	/**
	 * Same payload as the sale variant, sent to User/SaleReturn/GenBill under
	 * ACT_Create_Web_Bill_For_Sale_Return.
	 */
	public void ceareWebBillForSaleReturn(String droId) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("DSId", UUID.randomUUID());
		jsonObject.put("BusiId", droId);
		jsonObject.put("IsManyStore",
				2 == BusiUtil.getProductType() ? true : false);
		jsonObject.put("IsSysBranch",
				UserLoginInfo.getInstances().getIsSysBranch());
		jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		jsonObject.put("SobId", UserLoginInfo.getInstances().getSobId());
		jsonObject.put("UserId", UserLoginInfo.getInstances().getUserId());
		jsonObject.put("ContactName",
				UserLoginInfo.getInstances().getContactName());
		jsonObject
				.put("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
		String url = APPUrl
				.getTransPath("User/SaleReturn/GenBill");
		requestServer(jsonObject, url, ACT_Create_Web_Bill_For_Sale_Return);
	}

	/*
	 * 生成手机上需要分享的只读单据
	 */
	public static String ACT_Create_Web_Bill_For_Sale_Order = "ShareBusiness.createWebBillForSaleOrder";

	/**
	 * Same payload as the sale variant, sent to User/SaleOrder/GenBill under
	 * ACT_Create_Web_Bill_For_Sale_Order.
	 */
	public void ceareWebBillForSaleOrder(String droId) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("DSId", UUID.randomUUID());
		jsonObject.put("BusiId", droId);
		jsonObject.put("IsManyStore",
				2 == BusiUtil.getProductType() ? true : false);
		jsonObject.put("IsSysBranch",
				UserLoginInfo.getInstances().getIsSysBranch());
		jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		jsonObject.put("SobId", UserLoginInfo.getInstances().getSobId());
		jsonObject.put("UserId", UserLoginInfo.getInstances().getUserId());
		jsonObject.put("ContactName",
				UserLoginInfo.getInstances().getContactName());
		jsonObject
				.put("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
		String url = APPUrl
				.getTransPath("User/SaleOrder/GenBill");
		requestServer(jsonObject, url, ACT_Create_Web_Bill_For_Sale_Order);
	}

	/**
	 * Its value carries the SaleAndStorageBusiness prefix, so any code comparing against it must
	 * use that exact string.
	 */
	public static String ACT_queryBuyById = "SaleAndStorageBusiness.queryBuyById";

}
