/*
 * ShareSDK callback for the email share started by InviteSharePopupWindow. Completion and error
 * both call removeAccount on the platform captured at construction, and cancel does nothing. An
 * error also posts a failure text to the popup's messageHandler.
 */
package com.obbedor.app.core.views;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class EmailShareListener implements PlatformActionListener {
    
    EmailShareListener(InviteSharePopupWindow aThis,
			Platform email) {
    	this.popupWindow = aThis;
    	this.platform = email;
	}

	final InviteSharePopupWindow popupWindow;
    final Platform platform;

	public void onCancel(Platform platform, int action) {

	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		
		this.platform.removeAccount();
		
	}

	public void onError(Platform platform, int action, Throwable throwable) {

		throwable.getMessage();

		// The Message keeps its default what of 0, so a receiver can tell this result apart only
		// by the "msg" string in its data bundle.
		Message msg = new Message();
		Bundle bundle = new Bundle();

		String str = "分享失败";

		bundle.putString("msg", str);
		msg.setData(bundle);
		
		this.platform.removeAccount();
		popupWindow.messageHandler.sendMessage(msg);
	}

}
