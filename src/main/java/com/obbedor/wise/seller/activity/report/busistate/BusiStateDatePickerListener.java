/*
 * Applies the popup's chosen time: the calendar is updated first so the date view shows it, then
 * the popup closes.
 */
package com.obbedor.wise.seller.activity.report.busistate;

import android.view.View;

class BusiStateDatePickerListener implements View.OnClickListener
{
    final BusiStateReportActivity activity;

    BusiStateDatePickerListener(BusiStateReportActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Replaces the activity's calendar rather than changing it in place.
        activity.calendar = activity.timeSelectPopup.getTime();

        activity.updateDateView(activity.calendar);

        activity.dismissPopup();
    }
}
