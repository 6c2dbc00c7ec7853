/*
 * Receives WeChat Pay results through the SDK's IWXAPIEventHandler: onCreate and onNewIntent pass
 * each intent to wxApi.handleIntent, which calls onResp. onResp turns the error code into a dialog
 * whose button handler decides what follows. On success, static flags of ProductPayActivity choose
 * between offering a download and forcing a fresh login, while errors and cancellation close this
 * screen.
 */
package com.welsavel.qsm.wise.seller.free.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;

/**
 * 微信异步通知回调界面
 */
public class WXPayEntryActivity extends BaseActivity implements
        IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this,
                getString(R.string.wx_app_id));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only payment responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.e("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

        // 支付成功之后，根据支付的产品引导用户下载对应的软件
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            payStatus = 1;
            // 支付成功后，将支付成功的操作记录到增长记录
            AndroidUtil.insertGrowingLog("20003");
            // When isFreeUpdate or isUpdateToZY is set, the edition label switches when
            // isOpenQuickSale is 1, and both dialog buttons end by exiting the app.
            if (ProductPayActivity.isFreeUpdate || ProductPayActivity.isUpdateToZY) {
                String productName = "专业版";
                if (1 == ProductPayActivity.isOpenQuickSale) {
                    productName = "进销存快消版";
                }
                confirm("您的账号已成功升级为" + productName + "，请下载" + productName + "软件登录使用。（温馨提示：如果您电脑客户端也在使用，同样要下载" + productName + "才能登录使用哦！）",
                        "下载安装", "知道了", this::openDownloadPage, WXPayEntryActivity::exitApp);
            } else if (!ProductPayActivity.isUpdateToERP) {
                // Reached for other successful payments; when isUpdateToERP is set, no dialog is
                // shown and the screen stays open.
                alert("支付缴费成功，请重新登录", this::logoutAndRelogin);
            }
        } else if (BaseResp.ErrCode.ERR_COMM == resp.errCode) {
            alert("支付出现错误,请联系客服.", this::finishOnError);
        } else if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode) {
            alert("支付失败,操作已经取消.", this::finishOnCancel);
        } else {
            // Any other code is handled like ERR_COMM.
            alert("支付出现错误,请联系客服.", this::finishOnError);
        }
    }


    /**
     * nowUpdateVersion 1 selects the first download address and any other value the second; the
     * page opens in an ACTION_VIEW viewer before the app exits.
     */
    private void openDownloadPage(DialogInterface dialog, int which) {
        //根据选择不同的版本，跳转到不同版本的下载地址
        Uri uri = Uri.parse(1 == ProductPayActivity.nowUpdateVersion ? "https://download.example/a" : "https://download.example/aerp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        exitSystem();
    }

    /**
     * Static because it needs no instance state; its (dialog, which) parameters let it serve as a
     * click-listener method reference.
     */
    private static void exitApp(DialogInterface dialog, int which) {
        // 关闭
        exitSystem();
    }

    private void logoutAndRelogin(DialogInterface dialog, int which) {
        SharedPreferences spUrl = baseAct.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, MODE_PRIVATE);
        String UserLoginName = UserLoginInfo.getInstances().getUserLoginName();
        // Storing null for this login name removes the saved entry, since SharedPreferences treats
        // a null string as removal.
        spUrl.edit().putString(UserLoginName, null).apply();
        JoyinWiseApplication.setHasLoalUserData(false);
        logout(false);
    }

    /**
     * Finish on error.
     *
     * @param dialog the dialog
     * @param which  the which
     */
    private void finishOnError(DialogInterface dialog, int which) {
        finish();
    }

    private void finishOnCancel(DialogInterface dialog, int which) {
        finish();
    }
}
