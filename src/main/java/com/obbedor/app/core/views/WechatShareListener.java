/*
 * ShareSDK callback for WeChat friend shares that behaves like the Moments listener. Success only
 * calls removeAccount on the captured platform, an error also sends a failure message to the
 * popup's messageHandler, and cancel is ignored.
 */
package com.obbedor.app.core.views;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class WechatShareListener implements PlatformActionListener {
    
    WechatShareListener(InviteSharePopupWindow aThis,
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
		// A new Message with what left at 0 carries the failure text under "msg", as every
		// listener here does.
		Message msg = new Message();
		Bundle bundle = new Bundle();

		bundle.putString("msg", "分享失败");
		msg.setData(bundle);
		
		this.platform.removeAccount();
		popupWindow.messageHandler.sendMessage(msg);
	}
}
