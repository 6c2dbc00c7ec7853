/*
 * Save button listener installed by BranchSaveEditClickListener; a tap calls saveBranch directly,
 * unlike BranchSaveClickListener, which calls checkBranchInput.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class BranchSaveFinishClickListener implements View.OnClickListener {

    final BranchSaveEditClickListener listener;

    BranchSaveFinishClickListener(BranchSaveEditClickListener listener) {
        this.listener = listener;
    }

    public void onClick(View view) {
        listener.activity.saveBranch();
    }
}
