/*
 * Confirm button of the prompt opened by InventorySNDeleteItemLongClickListener. It drops the row
 * from snViews and from snListLayout, then rewrites the count view, and it does not call
 * markSnDeleted.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.view.View;

import com.obbedor.wise.seller.R;

class InventorySNDeleteItemConfirmListener implements android.content.DialogInterface.OnClickListener {
    InventorySNDeleteItemConfirmListener(InventorySNDeleteItemLongClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        listener.activity.snViews.remove(listener.item);
        listener.activity.snListLayout.removeView(listener.item);
        // The shown count is snViews.size() minus deletedCount. For example, with 5 rows of which
        // 2 are deleted, removing one row gives 4 - 2 = 2.
        listener.activity.snCountView.setText((new StringBuilder()).append(listener.activity.snViews.size() - listener.activity.deletedCount).toString());
        // When no rows are left, the serial-number section is hidden.
        if (listener.activity.snViews.size() - listener.activity.deletedCount == 0)
            listener.activity.findViewById(R.id.sn_list_ll).setVisibility(View.GONE);
    }

    final InventorySNDeleteItemLongClickListener listener;
}
