/*
 * Routes messages queued by HuaWeiReceiver.postShowMsg, reading message.obj as a String. Codes
 * 256–258 go to showMsg, 259 goes to showToast, and any other code is dropped.
 */
package com.obbedor.app.core.receiver;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    /**
     * The receiver whose showMsg and showToast are called; fixed at construction.
     */
    final HuaWeiReceiver receiver;

    MessageHandler(HuaWeiReceiver huaWeiReceiver) {
        this.receiver = huaWeiReceiver;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 256:
                receiver.showMsg((String)message.obj);
                break;
            case 257:
                receiver.showMsg((String)message.obj);
                break;
            case 258:
                receiver.showMsg((String)message.obj);
                break;
            case 259:
                receiver.showToast((String)message.obj);
                break;
        }
    }
}
