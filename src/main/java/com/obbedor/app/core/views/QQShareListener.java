/*
 * ShareSDK callback for QQ shares from InviteSharePopupWindow. Completion and error each call
 * removeAccount on the platform given at construction, and cancel does nothing. No message is
 * posted to the popup in any case.
 */
package com.obbedor.app.core.views;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class QQShareListener implements PlatformActionListener {
    
    QQShareListener(InviteSharePopupWindow aThis,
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
		this.platform.removeAccount();
		
	}

}
