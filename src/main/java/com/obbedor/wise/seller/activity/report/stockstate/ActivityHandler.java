/*
 * Handles main-thread messages for the stock-state screen: a BaseActivity.SENSOR_SHAKE message
 * calls the activity's sharkAction, but only while the static BaseActivity.IsOpenHelpPage flag is
 * false, so a shake is ignored while the help page is already open.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

/**
 * 主线程消息处理：收到消息 10 且帮助页未打开时显示帮助.
 */
class ActivityHandler extends Handler {

    final StockStateActivity activity;

    ActivityHandler(StockStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage)
                    activity.sharkAction();
                break;
        }
    }
}
