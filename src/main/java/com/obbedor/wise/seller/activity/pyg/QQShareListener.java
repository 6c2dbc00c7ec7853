/*
 * Share callback that clears the stored account of the platform given at construction after a
 * share completes or fails. A cancelled share leaves the account in place.
 */
package com.obbedor.wise.seller.activity.pyg;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class QQShareListener  implements PlatformActionListener {
    final PYGActivity activity;
	final Platform 	platform;
	QQShareListener(final PYGActivity activity,final Platform platform) {
		super();
		this.activity = activity;
		this.platform = platform;
	}
		@Override
		public void onError(Platform plat, int action, Throwable t) {
			// This acts on the constructor's platform, not on the plat argument of the callback.
			platform.removeAccount();
		}
		
		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			platform.removeAccount();
		}
		
		@Override
		public void onCancel(Platform plat, int action) {
			
		}
		
	}
