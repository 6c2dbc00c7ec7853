/*
 * Receives the result of a WeChat payment. The SDK API, created in onCreate with the app id from
 * resources, dispatches the launching intent and any later intent to onReq or onResp. onResp
 * closes baseAct's progress bar and shows an alert. After success, the alert's listener logs the
 * user out; otherwise it just finishes this activity.
 */
package com.obbedor.wise.seller.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.ResultCode;
import com.obbedor.wise.seller.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler
{

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);

		wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));

		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Keeps getIntent() matching the newest intent, because the activity can be reused rather
		// than recreated.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
		// Requests from WeChat are only logged, with no other handling.
		LogUtil.error("111", "执行了");
	}

	@Override
	public void onResp(BaseResp resp)
	{
		baseAct.sendMessageToActivity("", ResultCode.CLOSE_PROGRESS_BAR);
		LogUtil.error(
				"MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

		// 0 means success, -1 an error and -2 a user cancel. -1 and any other code are shown as
		// an error.
		if (resp.errCode == 0)
		{
			alert("支付缴费成功，请重新登录", new PayLogoutListener(this));
		}
		else if (-2 == resp.errCode)
		{
			alert("支付失败,操作已经取消.", new PayCancelDismissListener(this));
		}
		else
		{
			alert("支付出现错误,请联系客服.", new PayErrorDismissListener(this));
		}
	}

}
