/*
 * Close handler for the merchandise context pad: it hides the pad and clears contextPadShowing so
 * the activity's flag matches the pad.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class MerchandiseDismissListener implements View.OnClickListener {
    final MerchandiseListActivity activity;

    MerchandiseDismissListener(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.contextPad.hidden();
        activity.contextPadShowing = false;
    }
}
