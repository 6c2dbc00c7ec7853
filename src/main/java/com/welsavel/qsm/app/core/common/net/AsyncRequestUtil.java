/*
 * Runs JSON server requests on a pool of ten worker threads and hands results back through a
 * Handler. The three request overloads wrap their callbacks into one ResultCallBack and queue
 * executeRequest on the executor. executeRequest shows a progress bar, picks the target URL, sends
 * the request synchronously through MessageSender, and turns session-level RequstState codes and
 * RP_Code 401 into activity messages that end the request without calling back. Any other response
 * is posted to the handler, where dispatchResult calls onSuccess or onError based on IsSuccess.
 * The singleton, its executor and its handler are shared by every caller.
 */
package com.welsavel.qsm.app.core.common.net;

import android.content.Context;
import android.os.Handler;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.message.MessageSender;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步请求
 */
public class AsyncRequestUtil {

    private static AsyncRequestUtil instance;
    private ExecutorService executor;
    private Handler handler;

    private AsyncRequestUtil() {
        // With a fixed pool, an eleventh concurrent request waits in the queue until a worker is
        // free.
        this.executor = Executors.newFixedThreadPool(10);
        // A no-argument Handler binds to the Looper of the thread that constructs it, so callbacks
        // run on the thread of the first getInstance caller; construction throws if that thread
        // has no Looper.
        this.handler = new Handler();
    }

    public static AsyncRequestUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (AsyncRequestUtil.class) {
                if (instance == null) {
                    instance = new AsyncRequestUtil();
                }
            }
        }
        return instance;
    }

    public static AsyncRequestUtil getInstance( ) {
        if (instance == null) {
            synchronized (AsyncRequestUtil.class) {
                if (instance == null) {
                    instance = new AsyncRequestUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Failures are not passed to the caller here: they are shown as a dialog built from
     * RP_Message, and getString throws if that key is absent.
     */
    public void request(final SuccessCallBack successCallBack, JSONObject jsonObject, String actionUrl) {
        request(new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                successCallBack.onSuccess(result);
            }

            @Override
            public void onError(JSONObject result) throws JSONException {
                BaseActivity.baseAct.sendMessageToActivity(result.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
            }
        }, jsonObject, actionUrl);
    }

    public void request(final SuccessCallBack successCallBack, final ErrorCallBack errorCallBack, JSONObject jsonObject, String actionUrl) {
        request(new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                successCallBack.onSuccess(result);
            }

            @Override
            public void onError(JSONObject result) throws JSONException {
                errorCallBack.onError(result);
            }
        }, jsonObject, actionUrl);
    }

    /**
     * Returns at once; a null callback is allowed, and then the request runs only for its
     * progress-bar and session side effects.
     */
    public void request(ResultCallBack callBack, JSONObject jsonObject, String actionUrl) {
        executor.execute(() -> executeRequest(jsonObject, actionUrl, callBack));
    }

    private void executeRequest(JSONObject jsonObject, String actionUrl, ResultCallBack callBack) {
        String logic = BusiUtil.getValue(jsonObject, "TransId");
        try {
            // Defaults to 0, which shows the wait layer; any nonzero HideLoading suppresses it,
            // and a non-numeric value makes getInt throw into the catch below, reporting onError.
            int HideLoading = 0;
            //是否隐藏等待框
            if (jsonObject.has("HideLoading")) {
                HideLoading = jsonObject.getInt("HideLoading");
            }
            //部分请求不显示等待层
            if (!BaseBusiness.noProBarActionUrl.contains(actionUrl)
                    && HideLoading == 0
                    && !(actionUrl.equals(JoyinWiseApplication.sale_pay_url)
                    && (logic.equals("kxBarcodeLogic") || logic.equals("getPayEndDateLogic") || logic.equals("queryOrderStateByBussinessIdLogic") || logic.equals("kxNewOrderLogic")))) {
                // Also skipped for URLs in noProBarActionUrl and for four payment logic names sent
                // to sale_pay_url.
                BaseActivity.baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
                LogUtil.d("BaseBusiness", "打开了等待层");
            }
            //取要调用的actionUrl
            MessageSender sender = new MessageSender();
            // Only product type 51 reroutes, and only for six logic names; for example,
            // kxCloseOrderLogic becomes the sale_pay_url_order resource plus closeorder/close,
            // while any other name keeps actionUrl.
            String requestUrl = actionUrl;
            if (51 == BusiUtil.getProductType()) {
                String valueurl = BaseActivity.baseAct.getResources().getString(R.string.sale_pay_url_order);
                if ("queryOrderStateByBussinessIdLogic".equals(logic)) {
                    requestUrl = valueurl + "orderstate/getorderstatebybuddinessid";
                } else if ("kxCloseOrderLogic".equals(logic)) {
                    requestUrl = valueurl + "closeorder/close";
                } else if ("kxNewOrderLogic".equals(logic)) {
                    requestUrl = valueurl + "neworder/createneworder";
                } else if ("kxQrcodeLogic".equals(logic)) {
                    requestUrl = valueurl + "scancodepay/getQrcode";
                } else if ("kxBarcodeLogic".equals(logic)) {
                    requestUrl = valueurl + "barcode/getbarcode";
                } else if ("kxGetOrderDetailsLogic".equals(logic)) {
                    requestUrl = valueurl + "orderstaus/getorderstaus";
                }
            }
            //发送消息,取返回结果
            JSONObject jsonObject2 = sender.sendMessage(BaseActivity.baseAct, jsonObject, requestUrl);
            // For product type 3, a server message asking to unlock a warehouse is replaced by a
            // message saying a stocktake has locked the account set.
            if (BusiUtil.getProductType() == 3 && jsonObject2.has("Message")
                    && BusiUtil.getValue(jsonObject2, "Message").contains("请解锁该仓库后再进行此操作")) {
                jsonObject2.put("Message", "盘点单锁定了帐套，无法进行该业务操作，请先解锁。");
            }
            // A missing RequstState leaves state at 0, and codes with no branch below fall through
            // to the 401 check and normal dispatch.
            int state = 0;
            if (jsonObject2.has(BusinessData.RequstState)) {
                try {
                    state = jsonObject2.getInt(BusinessData.RequstState);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unreadable state silently ends most requests with no callback; only the
                    // login URL treats it as state 2 and reports a login timeout.
                    if (!actionUrl.equals("User/Login/Login")) {
                        return;
                    }
                    state = 2;
                }
                // Each of these codes returns before the callback, so the caller never hears of
                // the result, though the finally block still closes the progress bar.
                if (1 == state) {
                    BaseActivity.baseAct.sendMessageToActivity("", MessageType.NO_PERMISSION);
                    return;
                }
                if (2 == state) {
                    BaseActivity.baseAct.sendMessageToActivity("", MessageType.LOGIN_TIMEOUT);
                    return;
                }
                // State 3 is handled only while LoginActivity.IsCanEditData is true; otherwise it
                // falls through to normal dispatch.
                if (3 == state && LoginActivity.IsCanEditData) {
                    BaseActivity.baseAct.sendMessageToActivity("", MessageType.SOB_CHANGE);
                    return;
                }
                if (7 == state) {
                    BaseActivity.baseAct.sendMessageToActivity("", MessageType.BalanceIng);
                    return;
                }
                if (8 == state) {
                    BaseActivity.baseAct.sendMessageToActivity("", MessageType.ERROR_USER_DELETE);
                    return;
                }
                if (9 == state) {
                    BaseActivity.baseAct.sendMessageToActivity("", MessageType.ERROR_USER_STOP);
                    return;
                }
                if (11 == state) {
                    BaseActivity.baseAct.sendMessageToActivity("", MessageType.OTHER_LOGIN);
                    return;
                }
                if (13 == state) {
                    String message = jsonObject2.getString("Message");
                    BaseActivity.baseAct.sendMessageToActivity(message, MessageType.Multi_PROPERTY_CHANGE);
                    return;
                }
                if (44 == state) {
                    BaseActivity.baseAct.sendMessageToActivity("", MessageType.ModePassword);
                    return;
                }
            }
            // Checked only after no state code returned; the version check and top-news URLs are
            // exempt by substring match, so their 401 reaches the callback.
            if (jsonObject2.has(BusinessData.RP_Code) && "401".equals(jsonObject2.getString(BusinessData.RP_Code)) && !actionUrl.contains("User/Mobile/GetMobileVersion") && !actionUrl.contains("User/News/GetTopNews")) {
                BaseActivity.baseAct.sendMessageToActivity("", MessageType.LOGIN_TIMEOUT);
                return;
            }

            if (callBack != null) {
                // Posting moves the IsSuccess check and the callback onto the handler's thread
                // instead of the worker.
                this.handler.post(() -> dispatchResult(jsonObject2, callBack));
            }
        } catch (Exception e) {
            // Any failure, including from sendMessage, is reported to the callback's onError.
            e.printStackTrace();
            if (callBack != null) {
                // The built error carries only RP_Message and no IsSuccess, and it goes straight
                // to onError without passing through dispatchResult.
                final JSONObject error = new JSONObject();
                try {
                    error.put(BusinessData.RP_Message, "请求服务器失败，请稍后重试");
                } catch (JSONException ignored) {
                }
                this.handler.post(() -> {
                    try {
                        callBack.onError(error);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
            }
        } finally {
            //部分请求不显示等待层
            if (!BaseBusiness.noProBarActionUrl.contains(actionUrl)
                    && !(actionUrl.equals(JoyinWiseApplication.sale_pay_url)
                    && (logic.equals("kxBarcodeLogic") || logic.equals("getPayEndDateLogic") || logic.equals("queryOrderStateByBussinessIdLogic") || logic.equals("kxNewOrderLogic")))) {
                // Unlike the opening condition, this one ignores HideLoading, so a request with
                // HideLoading 1 still sends CLOSE_PROGRESS_BAR unless its URL or logic name
                // excludes it.
                BaseActivity.baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                LogUtil.d("BaseBusiness", "关闭了等待层");
            }
        }
    }

    /**
     * getBoolean throws when IsSuccess is missing or not a boolean; the exception is only printed,
     * so neither callback runs.
     */
    private static void dispatchResult(JSONObject jsonObject, ResultCallBack callBack) {
        try {
            if (jsonObject.getBoolean("IsSuccess")) {
                callBack.onSuccess(jsonObject);
            } else {
                callBack.onError(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
