/*
 * Broadcast receiver whose onReceive does nothing with any broadcast it gets.
 */
package com.obbedor.app.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushOnClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
