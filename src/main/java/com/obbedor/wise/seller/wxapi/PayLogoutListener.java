/*
 * Runs after a successful payment to force a fresh login. It clears the current user's stored
 * login entry, turns push off, and then calls the activity's logout(false).
 */
package com.obbedor.wise.seller.wxapi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.JoyinWiseApplication;

class PayLogoutListener implements DialogInterface.OnClickListener
{
	final WXPayEntryActivity activity;

	PayLogoutListener(WXPayEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// 直接发送退出操作；
		SharedPreferences sp1 = BaseActivity.baseAct.getSharedPreferences(
				AppConfig.userLoginsPrefName, Context.MODE_PRIVATE);
		String loginUserName = LoginSession.getInstance().getUserLoginName();
		// Writes null under the user's login name in the login preferences. commit writes
		// synchronously, so the entry is cleared before logout runs.
		sp1.edit().putString(loginUserName, null).commit();// 清空登陆状态
		JoyinWiseApplication.setPushEnabled(false);
		activity.logout(false);
	}
}
