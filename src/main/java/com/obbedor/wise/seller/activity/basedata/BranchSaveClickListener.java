/*
 * Click listener that sends any tap to the branch save screen's checkBranchInput, leaving all
 * handling to the activity.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class BranchSaveClickListener implements View.OnClickListener {

    final BranchSaveActivity activity;

    BranchSaveClickListener(BranchSaveActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.checkBranchInput();
    }
}
