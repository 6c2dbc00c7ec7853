/*
 * Handles messages for the multi-warehouse sale return add screen. For SENSOR_SHAKE it runs the
 * activity's shake action; any other message code is ignored.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class SaleReturnAddHandler extends Handler {
    final SaleReturnAddForMultiWarehouseActivity activity;
    SaleReturnAddHandler(SaleReturnAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                // IsOpenHelpPage is static on BaseActivity and shared by every screen, so an open
                // help page suppresses the shake action.
                if (!BaseActivity.IsOpenHelpPage) {
                    activity.sharkAction();
                }
                break;
        }
    }
}
