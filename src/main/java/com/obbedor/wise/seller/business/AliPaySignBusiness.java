/*
 * Builds an Alipay order-signing request from the client user, trade number, subject, body and
 * total fee, with TransId "aliPaySignLogic". It sends the request to the URL the caller passes in,
 * tagged ACT_AliPay so the response handler can tell which request answered.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPaySignBusiness extends BaseBusiness {

    public static String ACT_AliPay = "ACT_AliPay";

    public AliPaySignBusiness(BaseActivity activity) {
        super(activity);
    }

    public void sign(String alipayNotifyUrl ,String ClientUserId,String orderNo, String subject,String body, String totalfee) throws JSONException{
        JSONObject object = new JSONObject();
        object.put("clientUserId", ClientUserId);
        object.put("outTradeNo", orderNo);
        object.put("subject", subject);
        object.put("body", body);
        object.put("totalFee", totalfee);
        object.put("TransId", "aliPaySignLogic");
        // The notify URL parameter is the request's target address, not a field in the body.
        requestServer(object, alipayNotifyUrl, ACT_AliPay);
    }
}
