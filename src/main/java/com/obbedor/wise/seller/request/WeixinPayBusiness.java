/*
 * Sends a pay-sign request to a URL supplied by the caller. sendWeixinPay renames its order fields
 * to the server's keys, names the server logic in TransId, and sends the body under the
 * weixinPayAction tag.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPayBusiness extends RequestDispatcher
{
    /**
     * This tag goes with every sendWeixinPay request; it is public and not final.
     */
    public static String weixinPayAction = "ACT_WeixinPay";
	public WeixinPayBusiness(BaseActivity activity)
    {
        super(activity);
    }

    public void sendWeixinPay(final String sendUrl, final String clientInfo, final String orderNo,
                                    final String orderName, final String desName, final String orderSum,final String payType) throws JSONException
    {
        JSONObject json = new JSONObject();
        // orderSum is sent as totalFee exactly as given, without conversion to a number, and
        // clientInfo goes under the clientUserId key.
        json.put("clientUserId",clientInfo);
        json.put("outTradeNo",orderNo);
        json.put("subject",orderName);
        json.put("body",desName);
        json.put("totalFee",orderSum);
        json.put("appType",payType);
        json.put("TransId","wxPaySignLogic");
        sendRequest(json,sendUrl,weixinPayAction);
    }
}
