/*
 * Handles a tap on a warehouse row's lock icon: if the static LoginActivity.IsCanEditData flag is
 * off it only shows a toast, otherwise it flips the item's locked state.
 */
package com.obbedor.wise.seller.activity.basedata.warehouse;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class LockToggleListener implements View.OnClickListener {

    final WarehouseAdapter adapter;
    final Warehouse item;

    LockToggleListener(WarehouseAdapter adapter, Warehouse item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(adapter.activity, "当前为已结存账套，不可做任何改动", 0);
        } else {
            item.setLocked(!item.isLocked());
            // Refreshing the list makes getView rebind the icon from the new locked state.
            adapter.notifyDataSetChanged();
        }
    }
}
