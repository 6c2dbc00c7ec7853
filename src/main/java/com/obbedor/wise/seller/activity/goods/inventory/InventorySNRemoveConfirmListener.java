/*
 * Confirm button of the prompt from InventorySNRemoveLongClickListener. It marks the row deleted
 * through markSnDeleted, removes it from snViews and snListLayout, and then rewrites the shown
 * count.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.view.View;

import com.obbedor.wise.seller.R;

import org.json.JSONException;

class InventorySNRemoveConfirmListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        try {
            listener.activity.markSnDeleted(listener.item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even when markSnDeleted threw, because the JSONException is only printed, so
        // the row leaves the list either way.
        listener.activity.snViews.remove(listener.item);
        listener.activity.snListLayout.removeView(listener.item);
        // The count uses snViews.size() after this removal and deletedCount as it stands once
        // markSnDeleted has returned.
        listener.activity.snCountView.setText((new StringBuilder()).append(listener.activity.snViews.size() - listener.activity.deletedCount).toString());
        // When the count reaches 0, the whole serial-number section is hidden.
        if (listener.activity.snViews.size() - listener.activity.deletedCount == 0)
            listener.activity.findViewById(R.id.sn_list_ll).setVisibility(View.GONE);
    }

    InventorySNRemoveConfirmListener(InventorySNRemoveLongClickListener listener) {
        this.listener = listener;
    }

    final InventorySNRemoveLongClickListener listener;
}
