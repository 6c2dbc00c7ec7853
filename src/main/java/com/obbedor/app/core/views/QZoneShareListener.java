/*
 * ShareSDK callback for QZone shares from InviteSharePopupWindow, and the only one of these
 * listeners that reports success as well as failure. Completion and error both log, call
 * removeAccount on the captured platform, then post to the popup's messageHandler a message whose
 * "msg" holds a success or failure text. Cancel does nothing.
 */
package com.obbedor.app.core.views;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.obbedor.app.core.common.LogUtil;

import java.util.HashMap;

class QZoneShareListener implements PlatformActionListener {
    
    QZoneShareListener(InviteSharePopupWindow aThis,
			Platform qzone) {
    	this.popupWindow = aThis;
    	this.platform = qzone;
	}

	final InviteSharePopupWindow popupWindow;
    final Platform platform;

	public void onCancel(Platform platform, int action) {

	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		LogUtil.debug("ShareActivity", "SUCCESS");

		// what stays 0 in both outcomes, so receivers tell success from failure only by the "msg"
		// text.
		Message msg = new Message();
		Bundle bundle = new Bundle();

		bundle.putString("msg", "分享成功");
		
		msg.setData(bundle);
		
		this.platform.removeAccount();
		
		popupWindow.messageHandler.sendMessage(msg);
		
	}

	public void onError(Platform platform, int action, Throwable throwable) {
		LogUtil.debug("ShareActivity", throwable.getMessage());
		LogUtil.debug("ShareActivity", "ERROR");

		Message msg = new Message();
		Bundle bundle = new Bundle();

		bundle.putString("msg", "分享失败");
		msg.setData(bundle);

		this.platform.removeAccount();
		popupWindow.messageHandler.sendMessage(msg);
		
	}

}
