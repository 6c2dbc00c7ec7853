/*
 * Handler bound to the creating thread's Looper that keeps a Context and reads each incoming
 * message's obj as a String.
 */
package com.welsavel.qsm.app.core.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class PushHandler extends Handler {
	
	private Context context;
	
	public PushHandler(Context context)
	{
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg)
	{
		String logs = (String) msg.obj;

		TextUtils.isEmpty(logs);
	}

}
