/*
 * Asks for confirmation before removing one bill row. RemoveItemConfirmListener then reads this
 * listener's itemView and busiId to carry out the removal.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class RemoveItemClickListener implements android.view.View.OnClickListener {
    final ReceiveAddActivity activity;
    final String busiId;
    final View itemView;

    RemoveItemClickListener(ReceiveAddActivity activity, View view, String busiId) {
        this.activity = activity;
        this.itemView = view;
        this.busiId = busiId;
    }

    public void onClick(View view) {
        this.activity.confirm("确认移除该单据?", new RemoveItemConfirmListener(this));
    }
}
