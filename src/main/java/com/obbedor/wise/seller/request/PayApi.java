/*
 * Builds payment and order requests: QR-code and barcode pay, new orders, bill-state queries,
 * closing orders, unread feedback counts and membership end dates. Each method fills a JSONObject
 * with ids read at call time from the LoginSession singleton. It then adds a fixed TransId string
 * for the operation and calls the inherited sendRequest with a caller-supplied URL and one of the
 * static action names. No state is kept between calls, so the methods can be called in any order.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class PayApi extends RequestDispatcher {
    public PayApi(BaseActivity cxt) {
        super(cxt);
    }

    /**
     * These are the action names passed as the third argument of sendRequest, one per request
     * type; getPayEndDate is used by two methods.
     */
    public static String barCodeSalePay = "ACT_BarCodeSalePay";//主扫
    public static String newOrder = "ACT_NewOrder";
    public static String codeSalePay = "ACT_CodeSalePay";//二维码
    public static String queryBillState = "ACT_QueryBillStateByBillId";//订单状态查询
    public static String queryFeedBackCount = "ACT_QueryFeedBackCount";//用于查询未读反馈数
    public static String bindIBox = "ACT_BindIBox";//用于iBox绑定
    public static String queryIsBindIBox = "ACT_QueryIsBindIBox";//用于查询是否已绑定iBox
    public static String queryBillStateForWriteBack = "ACT_QueryBillStateByBillIdForWriteBack";//订单状态查询
    public static String closeOrder = "ACT_CloseOrder";//关闭订单
    public static String getPayEndDate = "ACT_GetPayEndDate";//获取会员开通截止日期

    /**
     * 二维码扫码
     * @param url
     * @param amount
     * @param businessId
     * @param payment
     * @param businessType
     * @throws JSONException
     */
    public void requestCodeSalePay(String url,String amount,String businessId,String payment,String businessType) throws JSONException {
        // Amount is sent exactly as given, unlike requestNewOrder, which converts it to cents.
        // This payload matches requestBarCodeSalePay except for the TransId value and the absence
        // of DynamicId.
        JSONObject params = new JSONObject();

        params.put("ContactId", LoginSession.getInstance().getContactId());
        params.put("UserId", LoginSession.getInstance().getUserId());
        params.put("SOBId", LoginSession.getInstance().getSobId());//套账号
        params.put("Amount", amount);
        // OS is sent as the constant 3 in all three order and pay methods.
        params.put("OS", 3);
        params.put("ProductVersion", AppCommonHelper.getProductType());

        params.put("BusinessId", businessId);
        // TransId names the operation on the server. Every method here sets one, and both
        // bill-state queries share the same value, as do both end-date requests.
        params.put("TransId", "kxQrcodeLogic");//交易识别码
        params.put("BusinessType", businessType);
        params.put("Payment", payment);

        sendRequest(params,url, codeSalePay);
    }

    /**
     * 主扫方式下单
     * @param url
     * @param amount
     * @param businessId
     * @param payment
     * @param businessType
     * @param dynamicId
     * @throws JSONException
     */
    public void requestBarCodeSalePay(String url,String amount,String businessId,String payment,String businessType,String dynamicId) throws JSONException {
        JSONObject params = new JSONObject();

        params.put("ContactId", LoginSession.getInstance().getContactId());
        params.put("UserId", LoginSession.getInstance().getUserId());
        params.put("SOBId", LoginSession.getInstance().getSobId());//套账号
        params.put("Amount", amount);
        params.put("OS", 3);
        params.put("ProductVersion", AppCommonHelper.getProductType());

        params.put("BusinessId", businessId);
        // DynamicId carries the code supplied by the caller; it is the only field the barcode path
        // adds over the QR path.
        params.put("DynamicId", dynamicId);//动态口令

        params.put("TransId", "kxBarcodeLogic");//交易识别码
        params.put("BusinessType", businessType);
        params.put("Payment", payment);
        sendRequest(params,url, barCodeSalePay);
    }

    /**
     * Queries order state by business id. The payload is identical to
     * requestBillStateForWriteBack; only the action name passed to sendRequest differs.
     */
    public void requestBillState(String url,String businessId) throws JSONException {
        JSONObject params = new JSONObject();

        params.put("ContactId", LoginSession.getInstance().getContactId());
        params.put("BusinessId", businessId);
        params.put("ProductVersion", AppCommonHelper.getProductType());

        params.put("SOBId", LoginSession.getInstance().getSobId());//套账号
        params.put("TransId", "queryOrderStateByBussinessIdLogic");//交易识别码

        sendRequest(params,url, queryBillState);
    }

    /**
     * 查询未读反馈数
     * @param url
     * @throws JSONException
     */
    public void requestFeedBackCount(String url) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("ContactId", LoginSession.getInstance().getContactId());
        // ProductType is the fixed string "1", separate from ProductVersion, which comes from
        // AppCommonHelper.
        params.put("ProductType", "1");
        params.put("UserId", LoginSession.getInstance().getUserId());
        params.put("ProductVersion", AppCommonHelper.getProductType());
        params.put("SOBId", LoginSession.getInstance().getSobId());//套账号
        params.put("TransId", "queryFeedbackUnReadCountLogic");//交易识别码

        sendRequest(params,url, queryFeedBackCount);
    }

    /**
     * 获取会员开通截止日期
     * @param url
     * @throws JSONException
     */
    public void getPayEndDate(String url) throws JSONException {
        // Sends the same payload and action name as requestPayEndDate.
        JSONObject params = new JSONObject();
        params.put("ContactId", LoginSession.getInstance().getContactId());
        params.put("SOBId", LoginSession.getInstance().getSobId());
        params.put("TransId", "getPayEndDateLogic");
        sendRequest(params, url, getPayEndDate);
    }

    /**
     * 订单状态查询（写回）
     * @param url
     * @param businessId
     * @throws JSONException
     */
    public void requestBillStateForWriteBack(String url,String businessId) throws JSONException {
        JSONObject params = new JSONObject();

        params.put("ContactId", LoginSession.getInstance().getContactId());
        params.put("BusinessId", businessId);
        params.put("ProductVersion", AppCommonHelper.getProductType());
        params.put("SOBId", LoginSession.getInstance().getSobId());//套账号
        params.put("TransId", "queryOrderStateByBussinessIdLogic");//交易识别码

        sendRequest(params,url, queryBillStateForWriteBack);
    }

    /**
     * Closes an order by business id, sending only the session ids, the user id and the TransId,
     * with no amount or business type.
     */
    public void requestCloseOrder(String url,String businessId) throws JSONException {
        JSONObject params = new JSONObject();

        params.put("ContactId", LoginSession.getInstance().getContactId());
        params.put("BusinessId", businessId);
        params.put("SOBId", LoginSession.getInstance().getSobId());//套账号
        params.put("TransId", "kxCloseOrderLogic");//交易识别码
        params.put("UserId", LoginSession.getInstance().getUserId());

        sendRequest(params,url, closeOrder);
    }

    /**
     * 下单，金额按分传递
     * @param url
     * @param amount
     * @param businessId
     * @param businessType
     * @throws JSONException
     */
    public void requestNewOrder(String url,String amount,String businessId,String businessType) throws JSONException {
        JSONObject params = new JSONObject();
        // Converts the amount to cents. The string is parsed to a double, multiplied by 100,
        // turned back into a string and passed to StringUtil.doubleStrToIntStr; for example "12.5"
        // becomes 1250.0 and then an integer string.
        String amt = StringUtil.doubleStrToIntStr("" + StringUtil.strToDouble(amount) * 100.0);

        params.put("ContactId", LoginSession.getInstance().getContactId());
        params.put("UserId", LoginSession.getInstance().getUserId());
        params.put("SOBId", LoginSession.getInstance().getSobId());//套账号
        // Amount here is the converted cent value, whereas the two pay methods send the amount
        // unchanged. No Payment field is sent for a new order.
        params.put("Amount", amt);
        params.put("OS", 3);
        params.put("ProductVersion", AppCommonHelper.getProductType());
        params.put("BusinessId", businessId);
        params.put("TransId", "kxNewOrderLogic");//交易识别码
        params.put("BusinessType", businessType);

        sendRequest(params,url, newOrder);
    }

    public void requestPayEndDate(String url) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("ContactId", LoginSession.getInstance().getContactId());
        params.put("SOBId", LoginSession.getInstance().getSobId());//套账号
        params.put("TransId", "getPayEndDateLogic");//交易识别码

        sendRequest(params,url, getPayEndDate);
    }
}
