/*
 * Sends an Alipay signing request: the client user, order number, subject, body and total fee are
 * put into JSON and posted to the caller's URL under the ACT_AliPay tag.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名
* @className:AliPaySignBusiness
*/
public class AliPaySignBusiness extends BaseBusiness{
	public static String ACT_AliPay="ACT_AliPay";

	public AliPaySignBusiness(BaseActivity baseActivity) {
		super(baseActivity);
	}
	public void sign(String url,String CustomerUserId,String OutTradeNo,String Subject,String Body,String TotalFee) throws JSONException{
		JSONObject jo=new JSONObject();
		jo.put("clientUserId",CustomerUserId);
		jo.put("outTradeNo", OutTradeNo);
		jo.put("subject", Subject);
		jo.put("body", Body);
		jo.put("totalFee", TotalFee);
		// TransId names the server-side logic to run, because the URL itself is supplied by the
		// caller.
		jo.put("TransId", "aliPaySignLogic");
		requestServer(jo, url, ACT_AliPay);
	}
}
