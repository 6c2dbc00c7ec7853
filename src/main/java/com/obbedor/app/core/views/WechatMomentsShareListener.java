/*
 * ShareSDK callback for WeChat Moments shares. Completion only calls removeAccount on the captured
 * platform. An error also posts a failure text, keyed "msg" in the bundle, to the popup's
 * messageHandler, and cancel does nothing.
 */
package com.obbedor.app.core.views;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class WechatMomentsShareListener implements PlatformActionListener {
    
    WechatMomentsShareListener(InviteSharePopupWindow aThis,
			Platform platform) {
    	this.popupWindow = aThis;
    	this.platform = platform;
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
		Message msg = new Message();
		Bundle bundle = new Bundle();

		bundle.putString("msg", "分享失败");
		msg.setData(bundle);
		
		// removeAccount runs before the message is posted, the same order as in the email and
		// QZone listeners.
		this.platform.removeAccount();
		popupWindow.messageHandler.sendMessage(msg);
	}

}
