/*
 * Runnable that HuaWeiReceiver.showMsg posts to its handler. When run, it logs the message under
 * the receiver's tag, prefixed with the local receive time as HH:mm:ss.
 */
package com.obbedor.app.core.receiver;

import com.obbedor.app.core.common.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

class ShowMsgTask implements Runnable {
    final HuaWeiReceiver receiver;
    final String msg;

    ShowMsgTask(HuaWeiReceiver huaWeiReceiver, String str) {
        this.receiver = huaWeiReceiver;
        this.msg = str;
    }

    @Override
    public void run() {
        LogUtil.debug(receiver.TAG, "showMsg:" + ("接收时间：" + new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())) + " , 消息内容：" + this.msg));

    }
}
