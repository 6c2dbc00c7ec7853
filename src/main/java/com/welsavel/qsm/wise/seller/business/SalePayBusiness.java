/*
 * Builds the payment requests for a sale: QR-code payment, scanned-barcode payment, payment-status
 * lookup, order closing, unread feedback count and the merchant's service end date. Unlike the
 * path-based business classes, every method here posts to a URL the caller supplies and names the
 * server logic in a TransId field. Every body carries the logged-in user's ContactId and SOBId,
 * read from UserLoginInfo when the method is called, so login data must be present before any of
 * these run.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.BusiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SalePayBusiness extends BaseBusiness {
    public static String ACT_CodeSalePay = "ACT_CodeSalePay";//二维码标识链接
    public static String ACT_BarCodeSalePay = "ACT_BarCodeSalePay"; //条码动态标识
    public static String ACT_QueryBillStateByBillId = "ACT_QueryBillStateByBillId"; //查询订单状态
    public static String ACT_QueryBillStateByBillIdForWriteBack = "ACT_QueryBillStateByBillIdForWriteBack"; //查询订单状态(多次请求，回写按钮用)
    public static String ACT_QueryFeedBackCount = "ACT_QueryFeedBackCount";
    public static String ACT_CloseOrder = "ACT_CloseOrder";
    public static String ACT_GetPayEndDate = "ACT_GetPayEndDate";

    public SalePayBusiness(BaseActivity activity) {
        super(activity);
    }

    /**
     * 二维码标识链接
     */
    public void codeSign(String orderPayUrl, String amount, String orderId, String payMethod, String onlineType) throws JSONException {
        JSONObject joData = new JSONObject();
        joData.put("ContactId", UserLoginInfo.getInstances().getContactId());
        joData.put("UserId", UserLoginInfo.getInstances().getUserId());
        joData.put("SOBId", UserLoginInfo.getInstances().getSobId());
        joData.put("Amount", amount);
        //默认安卓的OS需要转换成3
        joData.put("OS", 3);
        // ProductVersion is filled from BusiUtil.getProductType(), not from an app version string.
        joData.put("ProductVersion", BusiUtil.getProductType());
        joData.put("BusinessId", orderId);
        // The QR-code and barcode requests share every field except this TransId and the DynamicId
        // that carries the scanned barcode.
        joData.put("TransId", "kxQrcodeLogic");
        joData.put("BusinessType", onlineType);
        joData.put("Payment", payMethod);
        requestServer(joData, orderPayUrl, ACT_CodeSalePay);
    }

    /**
     * 条码动态标识
     */
    public void barCodeSign(String orderPayUrl, String amount, String orderId, String payMethod, String onlineType, String barcode) throws JSONException {
        JSONObject joData = new JSONObject();
        joData.put("ContactId", UserLoginInfo.getInstances().getContactId());
        joData.put("UserId", UserLoginInfo.getInstances().getUserId());
        joData.put("SOBId", UserLoginInfo.getInstances().getSobId());
        joData.put("Amount", amount);
        //默认安卓的OS需要转换成3
        joData.put("OS", 3);
        joData.put("ProductVersion", BusiUtil.getProductType());
        joData.put("BusinessId", orderId);
        // The scanned barcode value goes out unchanged as DynamicId.
        joData.put("DynamicId", barcode);
        joData.put("TransId", "kxBarcodeLogic");
        joData.put("BusinessType", onlineType);
        joData.put("Payment", payMethod);
        requestServer(joData, orderPayUrl, ACT_BarCodeSalePay);
    }


    /**
     * 查询订单支付状态
     */
    public void queryBillStateByBillId(String orderPayUrl, String orderId) throws JSONException {
        JSONObject joData = new JSONObject();
        joData.put("ContactId", UserLoginInfo.getInstances().getContactId());
        joData.put("BusinessId", orderId);
        joData.put("ProductVersion", BusiUtil.getProductType());
        joData.put("SOBId", UserLoginInfo.getInstances().getSobId());
        // The status lookup sends no amount, payment method or UserId, only the order id with the
        // account identifiers and TransId.
        joData.put("TransId", "queryOrderStateByBussinessIdLogic");

        requestServer(joData, orderPayUrl, ACT_QueryBillStateByBillId);
    }


    /**
     * 查询意见反馈消息未读数量
     */
    public void queryFeedBackCount(String queryFeedbackUnReadCountLogic) throws JSONException {
        JSONObject joData = new JSONObject();
        joData.put("ContactId", UserLoginInfo.getInstances().getContactId());
        // ProductType is a fixed "1", while ProductVersion comes from BusiUtil, so the two keys
        // are filled from different sources.
        joData.put("ProductType", "1");
        joData.put("UserId", UserLoginInfo.getInstances().getUserId());
        joData.put("ProductVersion", BusiUtil.getProductType());
        joData.put("SOBId", UserLoginInfo.getInstances().getSobId());
        joData.put("TransId", "queryFeedbackUnReadCountLogic");
        // The parameter is the target URL, even though it is named after the TransId value set
        // above.
        requestServer(joData, queryFeedbackUnReadCountLogic, ACT_QueryFeedBackCount);
    }

    /**
     * 关闭订单
     *
     * @throws JSONException
     */
    public void closeOrder(String closeByYYUSEROrder, String billId) throws JSONException {
        JSONObject joData = new JSONObject();
        joData.put("ContactId", UserLoginInfo.getInstances().getContactId());
        joData.put("BusinessId", billId);
        joData.put("SOBId", UserLoginInfo.getInstances().getSobId());
        joData.put("TransId", "kxCloseOrderLogic");
        joData.put("UserId", UserLoginInfo.getInstances().getUserId());

        // closeByYYUSEROrder is the URL the close request is posted to. billId travels as
        // BusinessId, the same key the pay and status requests use for the order.
        requestServer(joData, closeByYYUSEROrder, ACT_CloseOrder);
    }

    /**
     * 查询商家最后服务日期
     */
    public void getPayEndDate(String getPayEndDateLogic) throws JSONException {
        JSONObject joData = new JSONObject();
        joData.put("ContactId", UserLoginInfo.getInstances().getContactId());
        joData.put("SOBId", UserLoginInfo.getInstances().getSobId());
        joData.put("TransId", "getPayEndDateLogic");
        // Only ContactId, SOBId and the TransId are sent, and the parameter is the endpoint URL.
        requestServer(joData, getPayEndDateLogic, ACT_GetPayEndDate);
    }
}
