/*
 * Handler for the employee sales report that reacts only to shake-sensor messages. It calls the
 * activity's sharkAction unless the shared IsOpenHelpPage flag is set. Every other message code is
 * ignored.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

// 员工销售报表消息处理器
class EmployeeSaleMessageHandler extends Handler {
    final EmployeeSaleReportActivity activity;

    EmployeeSaleMessageHandler(EmployeeSaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage) {
                    activity.sharkAction();
                }
                break;
        }
    }
}
