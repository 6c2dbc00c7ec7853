/*
 * Click handler for the booking entry: it blanks the static selectedId, which every has-head
 * activity instance shares, sets the booking name, then ends the activity through
 * finishWithResult.
 */
package com.obbedor.wise.seller.activity.common;

import android.view.View;

class CommonSelectHasHeadOrderListener implements View.OnClickListener {
    final CommonSelectHasHeadActivity activity;

    CommonSelectHasHeadOrderListener(CommonSelectHasHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Booking returns an empty Id named 预订.
        CommonSelectHasHeadActivity.selectedId = "";
        activity.selectedName = "预订";
        activity.finishWithResult();
    }
}
