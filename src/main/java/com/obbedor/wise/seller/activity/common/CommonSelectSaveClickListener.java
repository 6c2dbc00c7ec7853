/*
 * Click handler for the save control that passes all of the work to the host activity's
 * saveService.
 */
package com.obbedor.wise.seller.activity.common;

import android.view.View;

class CommonSelectSaveClickListener implements View.OnClickListener {
    final CommonSelectActivity activity;

    CommonSelectSaveClickListener(CommonSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveService();
    }
}
