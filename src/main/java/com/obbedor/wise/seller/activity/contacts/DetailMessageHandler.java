package com.obbedor.wise.seller.activity.contacts;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class DetailMessageHandler extends Handler {
    final CustomSupplierDetailActivity activity;

    DetailMessageHandler(CustomSupplierDetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Message 10 opens the help page unless one is open. Every other message code
            // is ignored.
            case BaseActivity.SENSOR_SHAKE:

                if(!BaseActivity.IsOpenHelpPage){
                    activity.sharkAction();
                }


                break;
        }
    }
}
