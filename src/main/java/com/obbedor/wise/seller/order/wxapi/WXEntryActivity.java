/*
 * Receives WeChat SDK callbacks and turns a successful WeChat authorization into an app login.
 * onCreate passes the launch intent to the application's shared IWXAPI, which reports back through
 * onReq or onResp. When the application flag marks a WeChat login, the auth code and device id go
 * to the phone-login request, and handle reads the reply. An unbound WeChat account opens the
 * binding screen; otherwise login goes ahead if online mode or offline sync allows it. Every other
 * outcome ends in finish, either at once or after a dialog.
 */
package com.obbedor.wise.seller.order.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.obbedor.wise.seller.activity.login.WXBindAccountActivity;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登陆回调
 *
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JoyinWiseApplication.getInstance().getIWXApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Denied, cancelled and any unlisted code simply close the screen with no message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                this.finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (JoyinWiseApplication.isWXLogin) {
                    String code = ((SendAuth.Resp) resp).code;//即为所需的code
                    try {
                        String model = AndroidUtil.getDeviceId(this);
                        LoginBusiness loginBusiness = new LoginBusiness(this);
                        // The screen stays open until handle processes the reply; only a JSON
                        // error here finishes it at once.
                        loginBusiness.phoneLogin(code, null, 1, model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        this.finish();
                    }
                } else {
                    // Outside the login path, the contact point request is started and the screen
                    // closes right away without waiting for a reply.
                    ReportBusiness business = new ReportBusiness(this);
                    try {
                        business.getContactPoint();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    this.finish();
                }
                break;
            default:
                this.finish();
                break;
        }
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // 微信启动本应用时会调用该方法
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only app-extend messages are shown, as a short toast of their extra info. Null messages
        // and other media are ignored.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void finish() {
        // Passing zero for both animations removes the closing transition every time this screen
        // finishes.
        WXEntryActivity.this.overridePendingTransition(0, 0);
        super.finish();
    }


    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;
                JSONObject jsonObject = businessData.getData();
                boolean result = jsonObject.getBoolean(BusinessData.RP_IsSuccess);
                if (result) {
                    // Successful replies to any other action are ignored.
                    if (LoginBusiness.ACT_PhoneLogin.equals(businessData.getActionName())) {
                        handleLoginInfo(jsonObject);
                    }
                } else {
                    String message = jsonObject.getString(BusinessData.RP_Message);
                    // A failure whose Data object holds ClientError gets a fixed message about the
                    // account being bound elsewhere instead of the server's text. Both dialogs get
                    // a listener built on this activity.
                    if (jsonObject.has(BusinessData.PARAM_DATA)
                            && jsonObject.get(BusinessData.PARAM_DATA) != null
                            && jsonObject.getJSONObject(BusinessData.PARAM_DATA).has("ClientError")) {
                        alert("抱歉，该微信账号已绑定其他版本，无法登录订货佳。\n如有问题请联系客服4001234567。", new FinishOnConfirmListener(this));
                    } else {
                        alert(message, new FinishOnConfirmListener(this));
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed reply closes the screen rather than leaving it open.
            e.printStackTrace();
            finish();
        }
    }

    final void onFinishConfirm(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void handleLoginInfo(JSONObject jsonObject) throws JSONException {
        JSONObject userInfo = jsonObject.getJSONObject("Data");
        // A missing IsBindWX flag counts as bound and goes straight to login.
        if (userInfo.has("IsBindWX") && !userInfo.getBoolean("IsBindWX")) {
            Intent intent = new Intent(this, WXBindAccountActivity.class);
            intent.putExtra("WXNickName", userInfo.getString("WXNickName"));
            intent.putExtra("WXHeadImgUrl", userInfo.getString("WXHeadImgUrl"));
            intent.putExtra("WXUnionId", userInfo.getString("WXUnionId"));
            startActivity(intent);
        } else {
            SharedPreferences perferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Activity.MODE_PRIVATE);
            // The stored password is looked up under the login name followed by PhonePassword, and
            // defaults to an empty string when none was saved.
            String phonePwd = perferences.getString(userInfo.getString("UserLoginName") + "PhonePassword", "");
            // Login needs either online mode or offline sync already enabled for this user.
            // Otherwise an alert explains how to turn sync on.
            if (LoginIsOnLinePattern || SynchronyUtil.isOpenSync(this, userInfo.getString("UserLoginName"))) {
                LoginUtil.executeLogin(this, jsonObject, userInfo.getString("UserLoginName"), phonePwd);
            } else {
                alert("您尚未开启离线同步，无法使用兼容模式登录。",
                        "若需使用，请先切换至在线模式登录并至系统设置页开启离线同步。",
                        "友情提醒",
                        "知道了",
                        new OfflineSyncAlertListener(this),
                        1
                );
            }
        }
    }

    final void onDismissAndFinish(DialogInterface dialogInterface, int i) {
        finish();
    }
}
