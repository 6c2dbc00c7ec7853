/*
 * Delete button on a merchandise row's context pad: it opens a confirmation dialog and hides the
 * pad straight away, without waiting for the answer.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class MerchandiseDeleteClickListener implements View.OnClickListener {
    final MerchandiseListActivity activity;
    final String merchandiseId;

    MerchandiseDeleteClickListener(MerchandiseListActivity activity, String merchandiseId) {
        this.activity = activity;
        this.merchandiseId = merchandiseId;
    }

    @Override
    public void onClick(View v) {
        // The confirm listener gets this instance and reads activity and merchandiseId back
        // through it.
        activity.confirm("确定要删除选中的商品吗？", new MerchandiseDeleteConfirmListener(this));
        activity.contextPad.hidden();
        activity.contextPadShowing = false;
    }
}
