/*
 * Handler for the transfer detail activity that reacts to the shake sensor message by calling
 * sharkAction, except while the help page is open; other message codes get only the base Handler
 * behaviour.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class TransferDetailHandler extends Handler {
        final TransferDetailActivity activity;

        TransferDetailHandler(TransferDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if (!BaseActivity.IsOpenHelpPage) {
                        this.activity.sharkAction();
                    }
                    break;
            }
        }
    }
