/*
 * Same shape as AddedSnClickListener, but each click calls toggleRemark. Both the SNFormEditText
 * fixed at construction and the clicked view go to the activity.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;
import com.obbedor.app.core.views.SNFormEditText;

/**
 * Hands the click to InventorySNManageActivity.toggleRemark.
 */
class BulkSnClickListener implements View.OnClickListener {
    final InventorySNManageActivity activity;
    final SNFormEditText convertView;

    BulkSnClickListener(InventorySNManageActivity activity, SNFormEditText convertView) {
        this.activity = activity;
        this.convertView = convertView;
    }

    @Override
    public void onClick(View v) {
        activity.toggleRemark(convertView, v);
    }
}
