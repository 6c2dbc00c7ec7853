/*
 * Sends JSON requests to the server on a pool of ten threads and routes the responses back. A
 * request may open a progress overlay through BaseActivity.baseAct, may be sent to a different URL
 * for payment calls, and is sent through MessageSender. Its response is then checked for session
 * state and sync-check results before business responses reach a ResultCallBack on the Handler's
 * thread. A finally block closes the overlay whenever one was opened. The two shorter overloads
 * wrap their callbacks into a ResultCallBack, and the one without an error callback shows the
 * response message in a dialog.
 */
package com.obbedor.app.core.common.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.message.MessageSender;
import com.obbedor.app.core.service.UpDateDataIntentService;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AsyncRequestUtil
 * @Description: 对于刷新动画之类的需求，不再由单独的调用类进行控制，使加载动画的流程在执行同步网络请求请求到的回调中进行控制，
 * 并加入到线程池中进行调度
 * 如果调用者不需要对刷新进行控制，可以忽略
 */

public class AsyncRequestUtil {
    private static AsyncRequestUtil mInstance;
    private AsyncRequestUtil(){

    }

    /**
     * The context argument is unused; both overloads create and return the same shared instance.
     */
    public static AsyncRequestUtil getInstance(Context context){
        if (mInstance == null){
            synchronized (AsyncRequestUtil.class){
                if (mInstance == null){
                    mInstance = new AsyncRequestUtil();
                }
            }
        }
        return mInstance;
    }
    public static AsyncRequestUtil getInstance(){
        if (mInstance == null){
            synchronized (AsyncRequestUtil.class){
                if (mInstance == null){
                    mInstance = new AsyncRequestUtil();
                }
            }
        }
        return mInstance;
    }
    /**
     * At most ten requests run at once, and later ones wait in the executor's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * A Handler built without a Looper uses the looper of the thread that first builds the
     * singleton. Callbacks run on that thread, and construction throws on a thread with no looper.
     */
    private Handler handler = new Handler();

    /**
     * 不传错误回调，统一为默认的错误回调
     * @param jsonObjectStringEntity jsonobject
     * @param actionUrl 操作url
     */
    public void request(SuccessCallBack successCallBack, JSONObject jsonObjectStringEntity, String actionUrl) {
      request(new ResultCallBack() {
          @Override
          public void onError(JSONObject result) throws JSONException {
              // The failure JSON built in the catch block below always has RP_Message, so this
              // lookup succeeds for transport errors.
              BaseActivity.baseAct.sendMessageToActivity(result.getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
          }

          @Override
          public void onSuccess(JSONObject result) throws JSONException {
              successCallBack.onSuccess(result);
          }
      },jsonObjectStringEntity,actionUrl);
    }
    public void request(SuccessCallBack successCallBack, ErrorCallBack errorCallBack, JSONObject jsonObjectStringEntity, String actionUrl) {
        request(new ResultCallBack() {
            @Override
            public void onError(JSONObject result) throws JSONException {
                errorCallBack.onError(result);
            }

            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                successCallBack.onSuccess(result);
            }
        },jsonObjectStringEntity,actionUrl);
    }
    /**
     * Runs the request on a pool thread. Only business responses and request failures reach resultCallBack. Sync-check
     * and session-state responses are handled here and never reach it.
     */
    public void request(ResultCallBack resultCallBack,JSONObject jsonObjectStringEntity, String actionUrl){
        executor.execute(() -> {
            // TransId is read once and used both to choose the payment route and to decide whether
            // the overlay is shown.
            String TransId = BusiUtil.getValue(jsonObjectStringEntity,"TransId");

            try {
                // There is no overlay for URLs in noProBarActionUrl, or for four payment TransIds
                // sent to sale_pay_url. The finally block repeats this same test, so a close is
                // sent only when an open was sent.
                if (!BaseBusiness.noProBarActionUrl.contains(actionUrl) &&
                        !(actionUrl.equals(JoyinWiseApplication.sale_pay_url) && (TransId.equals("kxBarcodeLogic")
                                || TransId.equals("getPayEndDateLogic") || TransId.equals("queryOrderStateByBussinessIdLogic") || TransId.equals("kxNewOrderLogic")))) {
                        MessageType FocusableFlag = MessageType.SHOW_PROGRESS_BAR;
                    BaseActivity.baseAct.sendMessageToActivity("正在请求服务器，请稍候...", FocusableFlag);
                    LogUtil.d("BaseBusiness", "打开了等待层");
                }

                MessageSender msgSender = new MessageSender();
                String url = actionUrl;
                // For product type 51, six payment TransIds go to fixed paths under the
                // sale_pay_url_order resource; for example, kxNewOrderLogic goes to payUrl plus
                // neworder/createneworder. Only url changes, so every later check still compares
                // the original actionUrl.
                if(51 == BusiUtil.getProductType()){
                    //产品类型为51时，支付相关接口使用不同的路由
                    String payUrl = BaseActivity.baseAct.getResources().getString(R.string.sale_pay_url_order);
                    if("queryOrderStateByBussinessIdLogic".equals(TransId)){
                        //根据订单Id和业务ID获取订单状态
                        url = payUrl + "orderstate/getorderstatebybuddinessid";
                    }else if ("kxCloseOrderLogic".equals(TransId)){
                        //订单取消接口
                        url = payUrl + "closeorder/close";
                    }else if ("kxNewOrderLogic".equals(TransId)) {
                        //新建订单
                        url = payUrl + "neworder/createneworder";
                    }else if ("kxQrcodeLogic".equals(TransId)) {
                        //动态二维码
                        url = payUrl + "scancodepay/getQrcode";
                    }else if ("kxBarcodeLogic".equals(TransId)) {
                        //获取条形码支付付款码
                        url = payUrl + "barcode/getbarcode";
                    }else if ("kxGetOrderDetailsLogic".equals(TransId)) {
                        //获取订单详情
                        url = payUrl + "orderstaus/getorderstaus";
                    }else{
                        //默认
                        url = actionUrl;
                    }
                }

                // This call is synchronous and blocks the pool thread until the response arrives.
                JSONObject msg = msgSender.sendMessage(BaseActivity.baseAct, jsonObjectStringEntity, url);
                // For product type 2, a Message containing the warehouse-unlock text is rewritten
                // in the response before any callback reads it.
                if(BusiUtil.getProductType() == 2
                        && msg.has("Message")){
                    //如果消息包含【请解锁该仓库后再进行此操作】，提示文案改为自定义文案
                    String message = BusiUtil.getValue(msg,"Message");
                    if(message.contains("请解锁该仓库后再进行此操作")){
                        msg.put("Message","盘点单锁定了帐套，无法进行该业务操作，请先解锁。");
                    }
                }
                // 除搜索历史和同步检查接口外，有离线数据时启动数据更新服务
                if (!UserLoginInfo.getInstances().getLoginFlag() && !actionUrl.equals("OverallSearch/SaveSearchHistory") && !actionUrl.equals("OverallSearch/QuerySearchHistoryList") && !actionUrl.equals("syn/checkupdatatime")) {
                    DBHelper.getOffLineDataCount();
                    LogUtil.d("BaseBusiness hasOffLineData", DBHelper.hasOffLineData + "");
                    if (DBHelper.hasOffLineData)
                        BaseActivity.baseAct.startService(new Intent(BaseActivity.baseAct, UpDateDataIntentService.class));
                }
                // If RequstState is not an integer, processing stops with no callback, except for
                // LoginPhone/LoginPhone, where it counts as 2. States 1, 2 and 4, and state 3
                // while IsCanEditData is true, send a session message and return without calling
                // resultCallBack. Any other value falls through.
                if (msg.has(BusinessData.RequstState)) {
                    int requstState = 0;
                    try {
                        requstState = msg.getInt(BusinessData.RequstState);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (actionUrl.equals("LoginPhone/LoginPhone"))
                            requstState = 2;
                        else
                            return;
                    }

                    if (1 == requstState) {
                        BaseActivity.baseAct.sendMessageToActivity("", MessageType.NO_PERMISSION);
                        return;
                    } else if (2 == requstState) {
                        BaseActivity.baseAct.sendMessageToActivity("", MessageType.LOGIN_TIMEOUT);
                        return;
                    } else if (4 == requstState) {
                        BaseActivity.baseAct.sendMessageToActivity("", MessageType.OTHER_LOGIN);
                        return;
                    } else if (3 == requstState && LoginActivity.IsCanEditData) {
                        BaseActivity.baseAct.sendMessageToActivity("", MessageType.SOB_CHANGE);
                        return;
                    }
                }
                // An RP_Code of 401 is also treated as a login timeout, except for the version and
                // top-news URLs, whose responses still reach the callback.
                if(msg.has(BusinessData.RP_Code) && "401".equals(msg.getString(BusinessData.RP_Code))
                        && !actionUrl.contains("Mobile/GetMobileVersion")
                        && !actionUrl.contains("News/GetTopNews")){
                    BaseActivity.baseAct.sendMessageToActivity("", MessageType.LOGIN_TIMEOUT);
                    return;
                }
                // The sync-check response is handled entirely here and never reaches
                // resultCallBack.
                if (actionUrl.equals("syn/checkupdatatime")) {
                    // 处理异常情况
                    if (StringUtil.isStringNotEmpty(msg.get("Data").toString()) && msg.getJSONObject("Data").has("LastBalanceTime")) {
                        LoginActivity.LastBalanceDate = msg.getJSONObject("Data").getString("LastBalanceTime");
                        UpdateDBActivity.BalanceState = msg.getJSONObject("Data").getString("BalState");
                        SharedPreferences checkBlance = BaseActivity.baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
                        // For balance states 4, 5 and 6, BalanceIng is shown only once per
                        // contact. The flag keyed by contact id in SharedPreferences then changes
                        // from 1 to 0, so later checks skip this branch.
                        if (checkBlance.getString("isShowBalanceErrorMessage" + UserLoginInfo.getInstances().getContactId(), "1").equals("1") && (UpdateDBActivity.BalanceState.equals("4") || UpdateDBActivity.BalanceState.equals("5") || UpdateDBActivity.BalanceState.equals("6"))) {
                            BaseActivity.baseAct.sendMessageToActivity("", MessageType.BalanceIng);
                            checkBlance.edit().putString("isShowBalanceErrorMessage" + UserLoginInfo.getInstances().getContactId(), "0").apply();
                            return;
                        } else if (UpdateDBActivity.BalanceState.equals("3")) {
                            // Only state 3 reads ClientIsShouldExist from the response; every
                            // other state resets it to false before the test below.
                            UpdateDBActivity.ClientIsShouldExist = msg.getJSONObject("Data").getBoolean("ClientIsShouldExist");
                        } else {
                            UpdateDBActivity.ClientIsShouldExist = false;
                        }
                        //结账状态为2或客户端应退出时，禁止编辑数据并提示
                        if (UpdateDBActivity.BalanceState.equals("2") || UpdateDBActivity.ClientIsShouldExist) {
                            LoginActivity.IsCanEditData = false;
                            BaseActivity.baseAct.sendMessageToActivity("", MessageType.BalanceIng);
                            return;
                        }
                    }
                    //请求成功或手动同步时，启动更新数据的服务
                    if (msg.getBoolean("IsSuccess") || BaseActivity.hasSyncedManually) {
                        // The manual flag is cleared before the service starts, so a later failed
                        // check does not start it again because of the flag. Nothing starts while
                        // offline data is still uploading.
                        BaseActivity.hasSyncedManually = false;
                        if (!APPConstants.isUpLoadingOffLineData) {
                            DBHelper.hasOffLineData = true;
                            BaseActivity.synProgress = 0;
                            APPConstants.isRealTimeSycData = true;
                            Intent intent = new Intent(BaseActivity.baseAct, UpDateDataIntentService.class);
                            BaseActivity.baseAct.startService(intent);
                        }
                    }
                } else {
                    //说明是业务返回，在主线程执行回调
                    if(resultCallBack != null){
                        // Both callbacks run inside this try block. If IsSuccess is missing,
                        // getBoolean throws and the exception is only printed, so neither callback
                        // runs.
                        handler.post(() -> {
                            try {
                                if (msg.getBoolean("IsSuccess")) {
                                    resultCallBack.onSuccess(msg);
                                } else {
                                    resultCallBack.onError(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure is reported through onError, except for sync-check requests; the
                // overlay is still closed below.
                e.printStackTrace();
                if (resultCallBack != null && !actionUrl.equals("syn/checkupdatatime")) {
                    handler.post(() -> {
                        try {
                            // The error JSON has only IsSuccess and RP_Message, so error callbacks
                            // should not expect other keys from it.
                            JSONObject error = new JSONObject();
                            error.put("IsSuccess", false);
                            error.put(BusinessData.RP_Message, "请求服务器失败，请稍后重试");
                            resultCallBack.onError(error);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                }
            } finally {
                // This also runs after the early returns above, so a session-state or balance
                // return still closes the overlay.
                if (!BaseBusiness.noProBarActionUrl.contains(actionUrl) &&
                        !(actionUrl.equals(JoyinWiseApplication.sale_pay_url) && (TransId.equals("kxBarcodeLogic")
                                || TransId.equals("getPayEndDateLogic") || TransId.equals("queryOrderStateByBussinessIdLogic") || TransId.equals("kxNewOrderLogic")))) {
                    String msgStr = "";
                    MessageType FocusableFlag = MessageType.CLOSE_PROGRESS_BAR;
                    BaseActivity.baseAct.sendMessageToActivity(msgStr, FocusableFlag);
                    LogUtil.d("BaseBusiness", "关闭了等待层");
                }
            }
        });
    }
}
