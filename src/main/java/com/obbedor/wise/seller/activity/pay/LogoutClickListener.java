/*
 * Dialog button action after a successful payment: it clears the saved entry for the current login
 * name, turns push off and logs out through the order activity held by its AlipayResultHandler.
 */
package com.obbedor.wise.seller.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.JoyinWiseApplication;

class LogoutClickListener implements DialogInterface.OnClickListener { 
	
	final AlipayResultHandler resultHandler;
	LogoutClickListener(AlipayResultHandler resultHandler){
		this.resultHandler = resultHandler;
	}

	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences sp =  BaseActivity.baseAct.getSharedPreferences(AppConfig.userLoginsPrefName, Context.MODE_PRIVATE);
		String loginName = LoginSession.getInstance().getUserLoginName();
		// Putting null removes the key in the login preferences file, and commit writes it
		// synchronously before logout begins.
		sp.edit().putString(loginName, null).commit();
		JoyinWiseApplication.setPushEnabled(false);
    	resultHandler.productOrderActivity.logout(false);
    }
}
