package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class WinxinPaySignBusiness extends BaseBusiness{
	public WinxinPaySignBusiness(BaseActivity activity) {
		super(activity);
	}

	public static String  ACT_WeixinPay = "ACT_WeixinPay";			//Action code 微信支付签名
	
	/**
	 * 给服务端发微信预支付订单链接数据
	 * @param url 请求地址
	 * @param clientUserId 预支付用户ID
	 * @param outTradeNo 商户订单号
	 * @param subject 订单标题
	 * @param body 订单描述
	 * @param totalFee 支付金额
	 * @param appType 应用类型
	 * @throws JSONException
	 */
	public void sign(String url,String clientUserId,String outTradeNo, String subject,
			String body,String totalFee,String appType) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("clientUserId", clientUserId);
		json.put("outTradeNo", outTradeNo);
		json.put("subject", subject);
		json.put("body", body);
		// totalFee is forwarded as the caller's string, with no formatting or unit conversion.
		json.put("totalFee", totalFee);
		json.put("appType", appType);		
		
		// A constant TransId is added to every sign request alongside the caller's order fields.
		json.put("TransId", "wxPaySignLogic");
		
		// The caller supplies the full url, which is used as is without APPUrl.getTransPath.
		requestServer(json,url, ACT_WeixinPay);	
	}
}
