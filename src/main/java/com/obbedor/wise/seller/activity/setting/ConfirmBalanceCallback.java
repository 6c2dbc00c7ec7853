/*
 * Password callback that checks an entered password with LoginBusiness, built on the
 * confirm-balance activity reached through the show listener. That LoginBusiness then handles the
 * result.
 */
package com.obbedor.wise.seller.activity.setting;

import com.obbedor.app.core.views.LineUpDialog;
import com.obbedor.wise.seller.request.LoginBusiness;

import org.json.JSONException;

class ConfirmBalanceCallback implements LineUpDialog.PasswordCallback {
	final ConfirmBalanceShowListener showListener;

	ConfirmBalanceCallback(ConfirmBalanceShowListener showListener) {
		super();
		this.showListener = showListener;
	}

	@Override
	public void onPasswordEntered(String pwd) {
		try {
			LoginBusiness loginBusiness = new LoginBusiness(
					showListener.activity);
			// A JSONException here is only printed, so a failed request gives the user no response
			// from this callback.
			loginBusiness.checkLoginPassword(pwd);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
}
