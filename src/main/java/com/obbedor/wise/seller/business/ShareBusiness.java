/*
 * Builds requests that ask the server's GenBill endpoints to generate a bill for a payment
 * statement, a sale, a purchase, a purchase return or a sale return, and sends each one through
 * the inherited requestServer with the matching action code. Each builder puts the same base
 * fields in its JSON payload: a fresh random DSId, the bill id, a store-mode flag derived from the
 * product type, and the account and contact fields read from the UserLoginInfo singleton. Only the
 * payment builder adds a date range, a type code and an overdue flag. The builders read nothing
 * from the instance, so they can be called in any order and repeatedly.
 */
package com.obbedor.wise.seller.business;

import android.content.Context;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

//共享服务
public class ShareBusiness extends CommonBusiness{
	public static String  ACT_queryBuyById = "SaleAndStorageBusiness.queryBuyById";			//Action code 查询进货单 
	/**
	 * Passed as the action code by ceareWebBillForPay; each GenBill builder below pairs its route
	 * with one of these constants.
	 */
	public static String ACT_Create_Web_Bill_For_Pay = "ShareBusiness.createWebBillForPay";			//生成订单链接 
	/**
	 * Hands the activity to CommonBusiness and also keeps it in the context field.
	 */
	public ShareBusiness(BaseActivity activity) {
		super(activity);
		context = activity;
	}
	/**
	 * This null initializer runs right after super(activity) and before the rest of the
	 * constructor body, so the assignment in the constructor still leaves context holding the
	 * activity.
	 */
	private Context context = null;
	
	public static String  ACT_Create_Web_Bill_For_Sale = "ShareBusiness.createWebBillForSale";		//Action code 销售单生成链接
	public static String  ACT_Create_Web_Bill_For_Buy = "ShareBusiness.createWebBillForBuy";		//Action code 进货单生成链接
	public static String  ACT_Create_Web_Bill_For_Buy_Return = "ShareBusiness.createWebBillForBuyReturn";	//Action code 进货退货单生成链接
	
	public static String  ACT_Create_Web_Bill_For_Sale_Return = "ShareBusiness.createWebBillForSaleReturn";	//Action code 销售退货单生成链接
	

	/**
	 * busiId goes out under both BusiId and clientid, so the two keys always carry the same value;
	 * startDate and endDate are sent as the given strings with no parsing or order check, and
	 * radType is sent as a JSON number.
	 */
	public void ceareWebBillForPay(String busiId,int radType,String startDate,String endDate,boolean isOverduePay) throws JSONException{
		JSONObject json = new JSONObject();
		// A new random UUID on every call, so asking twice for the same bill still sends two
		// different DSId values.
		json.put("DSId", UUID.randomUUID());
		json.put("BusiId", busiId);
		json.put("clientid", busiId);
		json.put("RadType", radType);
		json.put("StartDate", startDate);
		// IsManyStore is true only when the product type is exactly 1; 0, 2 or any other value
		// sends false.
		if(1==BusiUtil.getProductType()){
			 json.put("IsManyStore", true);
		}else{
			 json.put("IsManyStore", false);
		}
		// Read from the login singleton at call time, so these values belong to whoever is logged
		// in when the method runs, not when this object was built.
		json.put("IsSysBranch", UserLoginInfo.getInstances().getIsSysBranch());
		json.put("EndDate", endDate);
		json.put("ContactId", UserLoginInfo.getInstances().getContactId());
		json.put("SobId", UserLoginInfo.getInstances().getSobId());
		json.put("UserId", UserLoginInfo.getInstances().getUserId());
		json.put("ContactName", UserLoginInfo.getInstances().getContactName());
		json.put("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
		// Sent as the string "1" for true and "0" for false, whereas IsManyStore goes out as a
		// JSON boolean.
		json.put("isoverduepay", isOverduePay?"1":"0");
		
		requestServer(json, APPUrl.getTransPath("ReceiveAndPay/GenBill") , ACT_Create_Web_Bill_For_Pay);
	}
	
	/**
	 * Same base payload as the payment builder, without clientid, RadType, the dates and the
	 * overdue flag.
	 */
	public void ceareWebBillForSale(String busiId) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("DSId", UUID.randomUUID());
		json.put("BusiId", busiId);
		if(1==BusiUtil.getProductType()){
			 json.put("IsManyStore", true);
		}else{
			 json.put("IsManyStore", false);
		}
		json.put("IsSysBranch", UserLoginInfo.getInstances().getIsSysBranch());
		json.put("ContactId", UserLoginInfo.getInstances().getContactId());
		json.put("SobId", UserLoginInfo.getInstances().getSobId());
		json.put("UserId", UserLoginInfo.getInstances().getUserId());
		json.put("ContactName", UserLoginInfo.getInstances().getContactName());
		json.put("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
		
		requestServer(json, APPUrl.getTransPath("Sale/GenBill") , ACT_Create_Web_Bill_For_Sale);
	}
	
	/**
	 * Payload is identical to the sale builder's; only the route Buy/GenBill and the action code
	 * differ.
	 */
	public void ceareWebBillForBuy(String busiId) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("DSId", UUID.randomUUID());
		json.put("BusiId", busiId);
		if(1==BusiUtil.getProductType()){
			 json.put("IsManyStore", true);
		}else{
			 json.put("IsManyStore", false);
		}
		json.put("IsSysBranch", UserLoginInfo.getInstances().getIsSysBranch());
		json.put("ContactId", UserLoginInfo.getInstances().getContactId());
		json.put("SobId", UserLoginInfo.getInstances().getSobId());
		json.put("UserId", UserLoginInfo.getInstances().getUserId());
		json.put("ContactName", UserLoginInfo.getInstances().getContactName());
		json.put("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
		
		requestServer(json, APPUrl.getTransPath("Buy/GenBill") , ACT_Create_Web_Bill_For_Buy);
	}
	
	/**
	 * Same payload again, sent to BuyReturn/GenBill with the purchase-return action code.
	 */
	public void ceareWebBillForBuyReturn(String busiId) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("DSId", UUID.randomUUID());
		json.put("BusiId", busiId);
		if(1==BusiUtil.getProductType()){
			 json.put("IsManyStore", true);
		}else{
			 json.put("IsManyStore", false);
		}
		json.put("IsSysBranch", UserLoginInfo.getInstances().getIsSysBranch());
		json.put("ContactId", UserLoginInfo.getInstances().getContactId());
		json.put("SobId", UserLoginInfo.getInstances().getSobId());
		json.put("UserId", UserLoginInfo.getInstances().getUserId());
		json.put("ContactName", UserLoginInfo.getInstances().getContactName());
		json.put("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
		
		requestServer(json, APPUrl.getTransPath("BuyReturn/GenBill") , ACT_Create_Web_Bill_For_Buy_Return);
	}
	
	/**
	 * Same payload again, sent to SaleReturn/GenBill with the sale-return action code.
	 */
	public void ceareWebBillForSaleReturn(String busiId) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("DSId", UUID.randomUUID());
		json.put("BusiId", busiId);
		if(1==BusiUtil.getProductType()){
			 json.put("IsManyStore", true);
		}else{
			 json.put("IsManyStore", false);
		}
		json.put("IsSysBranch", UserLoginInfo.getInstances().getIsSysBranch());
		json.put("ContactId", UserLoginInfo.getInstances().getContactId());
		json.put("SobId", UserLoginInfo.getInstances().getSobId());
		json.put("UserId", UserLoginInfo.getInstances().getUserId());
		json.put("ContactName", UserLoginInfo.getInstances().getContactName());
		json.put("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
		
		requestServer(json, APPUrl.getTransPath("SaleReturn/GenBill") , ACT_Create_Web_Bill_For_Sale_Return);
	}
}
