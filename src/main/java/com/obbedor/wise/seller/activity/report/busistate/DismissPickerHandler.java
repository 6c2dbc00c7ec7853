/*
 * Closes the activity's time picker when it receives message code 1.
 */
package com.obbedor.wise.seller.activity.report.busistate;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class DismissPickerHandler extends Handler
{
    final BusiStateReportActivity activity;

    DismissPickerHandler(BusiStateReportActivity activity)
    {
        // The no-argument Handler constructor binds to the creating thread's Looper.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Any other message code is ignored here.
        if (msg.what == 1)
        {
            // The gray backdrop is hidden together with the popup.
            activity.grayBg.setVisibility(View.GONE);
            activity.timeSelectPopup.dismiss();
        }
    }
}
