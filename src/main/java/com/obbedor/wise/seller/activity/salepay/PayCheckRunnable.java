/*
 * Runs on the UI thread for each timer tick. It starts a ConnectionChecker, then reads
 * JoyinWiseApplication.isOnline(). When the device is offline and the activity's isPaySuccess flag
 * is still false, it cancels the activity's timer and shows an alert whose button leads back
 * through NetworkErrorDialogListener.
 */
package com.obbedor.wise.seller.activity.salepay;

import com.obbedor.app.core.startup.ConnectionChecker;
import com.obbedor.wise.seller.JoyinWiseApplication;

/**
 * 主线程中执行的网络检测：网络异常且未支付成功时停止定时器并弹出提示.
 */
class PayCheckRunnable implements Runnable {

    final PayStatusTimerTask timerTask;

    PayCheckRunnable(PayStatusTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        new ConnectionChecker().execute("");
        if (!JoyinWiseApplication.isOnline() && !timerTask.activity.isPaySuccess) {
            // The timer is cancelled before the alert so that later ticks cannot stack further
            // alerts.
            timerTask.activity.timer.cancel();
            timerTask.activity.alert("网络出现异常，请在联网状态下检查支付结果.",
                    new NetworkErrorDialogListener(this));
        }
    }
}
