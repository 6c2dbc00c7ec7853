/*
 * Broadcast receiver whose onReceive ignores every broadcast, so its fields keep their initial
 * values.
 */
package com.obbedor.app.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushReceiver extends BroadcastReceiver {
	
	private String pushType = "1";
	private String title = "";

	private String content = "" ;

	private String extras = "" ;
	
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
