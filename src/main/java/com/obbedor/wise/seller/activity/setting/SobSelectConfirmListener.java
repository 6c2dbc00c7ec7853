/*
 * Confirm button handler that copies SobSetingActivity's selectedBalName into the static SobSetId,
 * where it outlives the screen, then finishes the activity.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class SobSelectConfirmListener implements View.OnClickListener {
    final SobSetingActivity sobSetingActivity;

    SobSelectConfirmListener(SobSetingActivity activity) {
        this.sobSetingActivity = activity;
    }

    public void onClick(View v) {
        SobSetingActivity.SobSetId = sobSetingActivity.selectedBalName;
        sobSetingActivity.finish();
    }
}
