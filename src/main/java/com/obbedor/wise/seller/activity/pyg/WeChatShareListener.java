/*
 * Share callback with the same account handling as the QQ listener. It removes the constructor's
 * platform account after an error or a completed share. Cancelling a share leaves the account in
 * place, so its authorization survives for the next attempt.
 */
package com.obbedor.wise.seller.activity.pyg;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class WeChatShareListener  implements PlatformActionListener {
	final PYGActivity activity;
	final Platform 	platform;
	WeChatShareListener(final PYGActivity activity,final Platform platform) {
		super(); 
		this.activity = activity;
		this.platform = platform;
	}
			@Override
			public void onError(Platform plat, int action, Throwable t) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("msg", "分享失败");
				msg.setData(data);
				platform.removeAccount();
			}
			
			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				// Clearing the account here means the next share starts without stored
				// authorization.
				platform.removeAccount();
			}
			
			@Override
			public void onCancel(Platform plat, int action) {
				
			}
		}
