/*
 * Receives WeChat Pay results. onCreate and onNewIntent pass the current intent to the SDK's
 * IWXAPI, which calls back onReq or onResp on this activity. onResp closes the progress bar and
 * shows an alert whose button listener depends on the result code. The static nested listener
 * classes only forward clicks to package-private methods here. After a success, confirming the
 * alert removes the stored login entry for the current user, clears the application's
 * local-user-data flag and logs out. Cancel and error alerts only finish the activity.
 */
package com.obbedor.wise.seller.manystores.wxapi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// The api created here is reused by onNewIntent, so that method depends on onCreate having
		// run first.
		api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        api.handleIntent(getIntent(), this);
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// setIntent makes a later getIntent return this new intent and not the one that first
		// launched the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are only logged; nothing else is done with them.
		LogUtil.e("111","执行了");
	}
	
	final void onLogoutConfirmed(DialogInterface dialog, int which){
		// The preferences file is keyed by login name. Putting null for that key removes the
		// entry, and commit writes it synchronously before logout runs.
		SharedPreferences sp = baseAct.getSharedPreferences(APPConstants.SP_USERLOGIN_URL,Context.MODE_PRIVATE);
		String loginName = UserLoginInfo.getInstances().getUserLoginName();
		Editor e = sp.edit();
		e.putString(loginName, null);
		e.commit();
		// The flag is cleared before logout so no code reads stale local-user-data state
		// afterwards.
		JoyinWiseApplication.setHasLoalUserData(false);
		logout(false);
	}
	
	final void onFinishClicked(DialogInterface dialog, int which){
		finish();
	}
	
	final void onCloseClicked(DialogInterface dialog, int which){
		finish();
	}
	
	/**
	 * This is a static nested class holding an explicit activity reference, not an inner class
	 * with an implicit one. The other two listeners follow the same pattern.
	 */
	static private class LogoutClickListener implements DialogInterface.OnClickListener{
		private WXPayEntryActivity activity;
		public LogoutClickListener(WXPayEntryActivity activity) {
			this.activity=activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.onLogoutConfirmed(dialog, which);
		}
	}
	
	static private class ErrorDialogClickListener implements DialogInterface.OnClickListener{
		private WXPayEntryActivity activity;
		public ErrorDialogClickListener(WXPayEntryActivity activity) {
			this.activity=activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.onFinishClicked(dialog, which);
		}
	}
	
	static private class CancelDialogClickListener implements DialogInterface.OnClickListener{
		private WXPayEntryActivity activity;
		public CancelDialogClickListener(WXPayEntryActivity activity) {
			this.activity=activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.onCloseClicked(dialog, which);
		}
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// The progress bar is closed for every result code.
		baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
		LogUtil.e("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		// 0 is success and -2 a user cancel in the SDK; -1, a general error, and any other code
		// are shown as an error.
		if(resp.errCode == 0){
			// Success asks the user to log in again, so only this branch gets the logout listener.
			alert("支付缴费成功，请重新登录",new LogoutClickListener(this));
		}else if(-2==resp.errCode){
			alert("支付失败,操作已经取消.",new CancelDialogClickListener(this));
		}else{
			alert("支付出现错误,请联系客服.",new ErrorDialogClickListener(this));
		}
	}
	
}
