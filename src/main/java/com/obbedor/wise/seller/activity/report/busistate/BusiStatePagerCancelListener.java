/*
 * Click listener that only dismisses the pager activity's wizard dialog, leaving all other
 * activity state unchanged.
 */
package com.obbedor.wise.seller.activity.report.busistate;

import android.view.View;

class BusiStatePagerCancelListener implements View.OnClickListener
{
    final BusiStatePagerReportActivity activity;

    BusiStatePagerCancelListener(BusiStatePagerReportActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.wizardDialog.dismiss();
    }
}
