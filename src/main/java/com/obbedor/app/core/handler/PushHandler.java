/*
 * Handler holding a Context whose handleMessage casts msg.obj to String and tests it for
 * emptiness, taking no action either way.
 */
package com.obbedor.app.core.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class PushHandler extends Handler{

	private Context context;
	
	public PushHandler(Context context){
		this.context = context;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(!TextUtils.isEmpty((String)msg.obj)){
		}
	}
}
