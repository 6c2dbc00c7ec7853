/*
 * Asks the server at a URL given by the caller for an Alipay payment signature. The order fields
 * go into one JSON body, with TransId fixed to aliPaySignLogic, and the request is tagged
 * aliPayAction.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里支付
 */

public class AliPayRequest extends RequestDispatcher {
    public static String aliPayAction = "ACT_AliPay";

    public AliPayRequest(BaseActivity mActivity) {
        super(mActivity);
    }

    public void requestPaySign(String url,String clientUserId,String outTradeNo,String subject,String body,
                               String totalFee) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("clientUserId",clientUserId);
        json.put("outTradeNo",outTradeNo);
        json.put("subject",subject);
        json.put("body",body);
        // totalFee is sent exactly as the caller's string, with no formatting or number check.
        json.put("totalFee",totalFee);
        json.put("TransId","aliPaySignLogic");
        sendRequest(json, url,aliPayAction);
    }
}
