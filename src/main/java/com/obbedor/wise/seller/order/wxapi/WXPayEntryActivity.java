/*
 * Shows the outcome of a WeChat payment. onCreate builds its own IWXAPI from the app id resource
 * and passes it the launch intent, and onNewIntent does the same for later intents, so onResp runs
 * for each payment result. onResp closes the progress bar, logs the code and opens one of three
 * alerts. After success, the user's stored login entry is cleared and the user is logged out; the
 * other outcomes just finish the screen.
 */
package com.obbedor.wise.seller.order.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调入口
 *
 */
public class WXPayEntryActivity extends BaseActivity implements
        IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        wxApi = WXAPIFactory.createWXAPI(this,
                getString(R.string.wx_app_id));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when this instance is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.e("111", "执行了");
    }

    @Override
    public void onResp(BaseResp resp) {

        // The progress bar is closed before any alert appears, so the alert is never left behind
        // it.
        baseAct.sendMessageToActivity("",
                MessageType.CLOSE_PROGRESS_BAR);
        LogUtil.e(
                "MicroMsg.SDKSample.WXPayEntryActivity",
                "onPayFinish, errCode = "
                        + resp.errCode);

        // Codes 0, -1 and -2 are the WeChat SDK's success, error and user cancel. -1 and any
        // other code are shown as an error.
        if (resp.errCode == 0) {
            alert("支付缴费成功，请重新登录",
                    this::onLogoutConfirm);
        } else if (-2 == resp.errCode) {
            alert("支付失败,操作已经取消.",
                    this::onCancelConfirm);

        } else {
            alert("支付出现错误,请联系客服.",
                    this::onFinishConfirm);
        }
    }

    final void onLogoutConfirm(DialogInterface dialogInterface, int i) {
        SharedPreferences perferences = baseAct
                .getSharedPreferences(
                        APPConstants.SP_USERLOGIN_URL,
                        Activity.MODE_PRIVATE);
        String username = UserLoginInfo
                .getInstances()
                .getUserLoginName();
        SharedPreferences.Editor editer = perferences
                .edit();
        // Putting null removes this login name's entry, and commit writes the change synchronously
        // before logout runs.
        editer.putString(username, null);
        editer.commit();
        // Together with the removed entry, this marks the user's local data as gone before
        // logout(false) is called.
        JoyinWiseApplication
                .setHasLoalUserData(false);
        logout(false);
    }

    final void onFinishConfirm(DialogInterface dialogInterface, int i) {
        finish();
    }

    final void onCancelConfirm(DialogInterface dialogInterface, int i) {
        finish();
    }

}
