/*
 * Android Handler tied to a Context that reads each incoming message's obj as a String tip.
 */
package com.obbedor.app.core.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class ContextHandler extends Handler {

	private Context context;

	public ContextHandler(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be a String or null, because any other object type makes this cast throw
		// ClassCastException.
		String tip = (String) msg.obj;
		if (!TextUtils.isEmpty(tip)) {
		}
	}

}
