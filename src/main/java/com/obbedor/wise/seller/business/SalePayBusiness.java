/*
 * Sends payment-related requests, such as QR-code and bar-code payments, order creation,
 * order-state queries, order closing, account binding and pay end-date queries, to a URL that the
 * caller supplies. Each payload carries a fixed TransId string that names the server-side logic to
 * run, along with identity fields read from the UserLoginInfo singleton at call time. The result
 * is handed to the inherited requestServer with one of the action constants declared here. The
 * methods share no state, so they can be called in any order.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SalePayBusiness extends BaseBusiness {
	public static String ACT_BarCodeSalePay = "ACT_BarCodeSalePay";
	public static String ACT_NewOrder = "ACT_NewOrder";
	public static String ACT_CodeSalePay = "ACT_CodeSalePay";
	public static String ACT_QueryBillStateByBillId = "ACT_QueryBillStateByBillId";
	public static String ACT_QueryFeedBackCount = "ACT_QueryFeedBackCount";
	public static String ACT_BindIBox = "ACT_BindIBox";
	public static String ACT_QueryIsBindIBox = "ACT_QueryIsBindIBox";
	public static String ACT_QueryBillStateByBillIdForWriteBack = "ACT_QueryBillStateByBillIdForWriteBack";
	public static String ACT_CloseOrder = "ACT_CloseOrder";
	public static String ACT_GetPayEndDate = "ACT_GetPayEndDate";

	public SalePayBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * Amount is sent exactly as passed. Unlike newOrder, it is not converted to cents here. OS is
	 * always the number 3.
	 */
	public void codeSign(String url,String money,String saleId,String payType,String productType) throws JSONException{

		JSONObject data = new JSONObject();
		data.put("ContactId", UserLoginInfo.getInstances().getContactId());
		data.put("UserId", UserLoginInfo.getInstances().getUserId());
		data.put("SOBId", UserLoginInfo.getInstances().getSobId());
		data.put("Amount", money);
		data.put("OS", 3);
		data.put("ProductVersion", BusiUtil.getProductType());
		data.put("BusinessId", saleId);
		data.put("TransId", "kxQrcodeLogic");
		data.put("BusinessType", productType);
		data.put("Payment",payType);

		requestServer(data, url,ACT_CodeSalePay);
	}

	/**
	 * Same payload as codeSign, plus DynamicId carrying the scanned auth code and a different
	 * TransId and action.
	 */
	public void barCodeSign(String url,String money,String saleId,String payType,String productType,String authCode) throws JSONException{
		JSONObject data = new JSONObject();
		data.put("ContactId", UserLoginInfo.getInstances().getContactId());
		data.put("UserId", UserLoginInfo.getInstances().getUserId());
		data.put("SOBId", UserLoginInfo.getInstances().getSobId());
		data.put("Amount", money);
		data.put("OS", 3);
		data.put("ProductVersion", BusiUtil.getProductType());
		data.put("BusinessId", saleId);
		data.put("DynamicId", authCode);
		data.put("TransId", "kxBarcodeLogic");
		data.put("BusinessType", productType);
		data.put("Payment",payType);
		requestServer(data, url,ACT_BarCodeSalePay);
	}

	/**
	 * This payload is identical to queryBillStateByBillIdForWriteBack. The two differ only in the
	 * action constant passed to requestServer.
	 */
	public void queryBillStateByBillId(String url,String saleId)
			throws JSONException
	{
		JSONObject data = new JSONObject();
		data.put("ContactId", UserLoginInfo.getInstances().getContactId());
		data.put("BusinessId", saleId);
		data.put("ProductVersion", BusiUtil.getProductType());
		data.put("SOBId", UserLoginInfo.getInstances().getSobId());
		data.put("TransId", "queryOrderStateByBussinessIdLogic");
		requestServer(data, url,ACT_QueryBillStateByBillId);
	}

	/**
	 * ProductType is fixed at "1", as distinct from ProductVersion, which comes from BusiUtil.
	 */
	public void queryFeedBackCount(String url)
			throws JSONException
	{
		JSONObject data = new JSONObject();
		data.put("ContactId", UserLoginInfo.getInstances().getContactId());
		data.put("ProductType","1");
		data.put("UserId",UserLoginInfo.getInstances().getUserId());
		data.put("ProductVersion", BusiUtil.getProductType());

		data.put("SOBId", UserLoginInfo.getInstances().getSobId());
		data.put("TransId", "queryFeedbackUnReadCountLogic");
		requestServer(data, url,ACT_QueryFeedBackCount);
	}

	public void queryBillStateByBillIdForWriteBack(String url,String saleId)
			throws JSONException
	{
		JSONObject data = new JSONObject();
		data.put("ContactId", UserLoginInfo.getInstances().getContactId());
		data.put("BusinessId", saleId);
		data.put("ProductVersion", BusiUtil.getProductType());
		data.put("SOBId", UserLoginInfo.getInstances().getSobId());
		data.put("TransId", "queryOrderStateByBussinessIdLogic");
		requestServer(data, url,ACT_QueryBillStateByBillIdForWriteBack);
	}

	/**
	 * Closing sends the sale id as BusinessId together with the user id, but no product version.
	 */
	public void closeOrder(String url,String saleId)
			throws JSONException
	{
		JSONObject data = new JSONObject();
		data.put("ContactId", UserLoginInfo.getInstances().getContactId());
		data.put("BusinessId", saleId);
		data.put("SOBId", UserLoginInfo.getInstances().getSobId());
		data.put("TransId", "kxCloseOrderLogic");
		data.put("UserId", UserLoginInfo.getInstances().getUserId());
		requestServer(data, url,ACT_CloseOrder);
	}


	/**
	 * The merchant number and MD5 key are put into the payload as passed, with no local checks.
	 */
	public void bindIBox(String url,String merchantNo,String md5Key)
			throws JSONException
	{
		JSONObject data = new JSONObject();
		data.put("ContactId", UserLoginInfo.getInstances().getContactId());
		data.put("MerchantNo", merchantNo);
		data.put("ProductVersion", BusiUtil.getProductType());
		data.put("MD5Key", md5Key);
		data.put("UserId", UserLoginInfo.getInstances().getUserId());
		data.put("TransId", "iBoxPayBindAccountLogic");
		data.put("SOBId", UserLoginInfo.getInstances().getSobId());
		requestServer(data, url,ACT_BindIBox);
	}

	/**
	 * PayType is fixed at "1" for the binding query.
	 */
	public void queryIsBindIBox(String url)
			throws JSONException
	{
		JSONObject data = new JSONObject();
		data.put("ContactId", UserLoginInfo.getInstances().getContactId());
		data.put("PayType","1");
		data.put("ProductVersion", BusiUtil.getProductType());
		data.put("UserId", UserLoginInfo.getInstances().getUserId());
		data.put("TransId", "queryBindAccountLogic");
		data.put("SOBId", UserLoginInfo.getInstances().getSobId());
		requestServer(data, url,ACT_QueryIsBindIBox);
	}

	public void newOrder(String url,String amount, String saleId,
                         String payMent,String businessType) throws JSONException{
		JSONObject data = new JSONObject();
		// 金额换算为分
		amount = StringUtil.doubleStrToIntStr(StringUtil.strToDouble(amount) * 100 + "");
		data.put("ContactId", UserLoginInfo.getInstances().getContactId());
		data.put("UserId", UserLoginInfo.getInstances().getUserId());
		data.put("SOBId", UserLoginInfo.getInstances().getSobId());
		data.put("Amount", amount);
		data.put("OS", 3);
		data.put("ProductVersion", BusiUtil.getProductType());
		data.put("BusinessId", saleId);
		data.put("TransId", "kxNewOrderLogic");
		data.put("Payment", payMent);
		data.put("BusinessType", businessType);
		requestServer(data, url,ACT_NewOrder);
	}
	
	/**
	 * 获取支付开通时间
	 * @param url
	 * @throws JSONException
	 */
	public void getPayEndDate(String url) throws JSONException{
		JSONObject data = new JSONObject();
		data.put("ContactId", UserLoginInfo.getInstances().getContactId());
		data.put("SOBId", UserLoginInfo.getInstances().getSobId());
		data.put("TransId", "getPayEndDateLogic");
		requestServer(data, url, ACT_GetPayEndDate);
	}
}
