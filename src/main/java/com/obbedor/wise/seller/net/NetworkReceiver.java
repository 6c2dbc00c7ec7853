/*
 * Starts a new CheckNetTask, with an empty string as its argument, for every broadcast this
 * receiver gets, without reading the intent.
 */
package com.obbedor.wise.seller.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obbedor.app.core.task.CheckNetTask;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {  
	    new CheckNetTask().execute("");
	}
}
