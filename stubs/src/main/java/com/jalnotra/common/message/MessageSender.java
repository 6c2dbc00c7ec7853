// Stand-in for the ad SDK's message helper (not in the tree): hands a result to the loader's handler.
package com.jalnotra.common.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MessageSender {
    public static void sendMessage(Handler handler, int what, Bundle data) {
        Message m = handler.obtainMessage(what);
        m.setData(data);
        handler.sendMessage(m);
    }
}
