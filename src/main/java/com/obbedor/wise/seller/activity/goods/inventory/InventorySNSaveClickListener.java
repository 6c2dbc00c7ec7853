/*
 * Save button of the SN manage screen. It stores the trimmed text of countEdit in sncount and then
 * calls saveSnResult.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import org.json.JSONException;

class InventorySNSaveClickListener implements View.OnClickListener {
    InventorySNSaveClickListener(InventorySNManageActivity activity1) {
        this.activity = activity1;
    }

    public void onClick(View v) {
        try {
            // sncount is set first so that saveSnResult reads the count just typed; any
            // JSONException is only printed.
            activity.sncount = activity.countEdit.getText().toString().trim();
            activity.saveSnResult();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final InventorySNManageActivity activity;
}
