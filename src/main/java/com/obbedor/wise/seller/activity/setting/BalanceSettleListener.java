/*
 * Settle button handler that runs a chain of guards before choosing a settle path. Each guard
 * shows a toast and returns: demo login, compatibility mode, an expired account, or needSettle
 * false. After the guards, the shared UpdateDBActivity.BalanceState and the activity's
 * remainingTimes decide whether to query state, query the queue, show a dialog or open the confirm
 * screen.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import org.json.JSONException;

class BalanceSettleListener implements android.view.View.OnClickListener {

	final BalanceActivity activity;

	/**
	 * This is fixed when the listener is built, so a change in whether settling is needed takes a
	 * new listener.
	 */
	final Boolean needSettle;

	BalanceSettleListener(BalanceActivity activity, Boolean needSettle) {
		super();
		this.activity = activity;
		this.needSettle = needSettle;
	}

	public void onClick(View v) {
		LogUtil.debug("123456781117",UpdateDBActivity.BalanceState);
		if(LoginActivity.login_flag){
			AndroidUtil.showToast(activity, "当前为演示账号，请注册账号体验该功能", 0);
			return;
		}
		// The preference defaults to true, so a missing key counts as online mode and lets the
		// click continue.
		if(!AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true))
		{
			AndroidUtil.showToast(activity,"当前为兼容模式，不能进行结存", 0);
			return;
		}
		if(LoginSession.getInstance().isDeadLine()){
			AndroidUtil.showToast(activity,"您的账号已到期，无法结存，请续费", 0);
			return;
		}
		if (!needSettle) {
			AndroidUtil.showToast(activity,"您当前无需结存", 0);
			return;
		} else if(FormatUtil.isEmpty(UpdateDBActivity.BalanceState)){
			try {
				activity.commonBusiness.queryBalanceState();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if(UpdateDBActivity.BalanceState.equals("1")){
			activity.queryWaitingBalance();
		} else{
			// For example, a non-empty state other than "1" with remainingTimes "0" shows the
			// dialog with code "0". Any other count opens the confirm-balance screen by its action
			// name.
			if(activity.remainingTimes.equals("0")){
				activity.backBalanceDialog.show();
				activity.backBalanceDialog.setContent("","","0");
				activity.backBalanceDialog.setBtnClickListener(new SettleDismissListener(this));
			}else{
				Intent item = new Intent();
				item.setAction(ActivityClassNames.confirmBalanceActivity);
				activity.startActivity(item);
			}
		}
	}

}
