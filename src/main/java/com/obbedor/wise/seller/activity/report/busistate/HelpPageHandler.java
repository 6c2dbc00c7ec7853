/*
 * Runs the activity's shake action when a shake message arrives, but only while no help page is
 * open.
 */
package com.obbedor.wise.seller.activity.report.busistate;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class HelpPageHandler extends Handler
{
    private final BusiStateReportActivity activity;

    HelpPageHandler(BusiStateReportActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case BaseActivity.SENSOR_SHAKE:
                // The help-page flag is static on BaseActivity, so it is shared rather than held
                // per activity.
                if (!BaseActivity.IsOpenHelpPage)
                {
                    activity.sharkAction();
                }

                break;
        }
    }
}
