package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理付款相关的业务
 */
public class WinxinPaySignBusiness extends BaseBusiness {

	public WinxinPaySignBusiness(BaseActivity parent) {
		super(parent);
	}

	/**
	 * 微信付款
	 */
	public static String ACT_WeixinPay = "ACT_WeixinPay";

	/**
	 * 微信支付参数
	 * 
	 * @param url 提交的url
	 * @param clientUserId 客户标识
	 * @param outTradeNo 订单号
	 * @param subject 商品标识
	 * @param body 商品描述
	 * @param totalFee 支付金额
	 * @param appType app分类标识
	 * @throws JSONException
	 */
	public void sign(String url, String clientUserId, String outTradeNo,
			String subject, String body, String totalFee, String appType)
			throws JSONException {
		// The caller supplies the full url; unlike the other requests, it is not built with
		// APPUrl.getTransPath.
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("clientUserId", clientUserId);
		jsonParam.put("outTradeNo", outTradeNo);
		jsonParam.put("subject", subject);
		jsonParam.put("body", body);
		// totalFee is sent as the given string, with no formatting or conversion here.
		jsonParam.put("totalFee", totalFee);
		jsonParam.put("appType", appType);
		// Every signing request carries this fixed TransId.
		jsonParam.put("TransId", "wxPaySignLogic");
		this.requestServer(jsonParam, url, ACT_WeixinPay);
	}

}
