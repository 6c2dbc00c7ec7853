/*
 * Confirm handler for deleting one serial-number row: it removes the parent's item from
 * snEditTexts and from snListLayout, then updates the count and hides the list section when it
 * reaches zero.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.view.View;

import com.obbedor.wise.seller.R;

class SnDeleteConfirmListener implements DialogInterface.OnClickListener {
    final SnLongClickListener parent;

    SnDeleteConfirmListener(SnLongClickListener parent) {
        this.parent = parent;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        parent.activity.snEditTexts.remove(parent.item);
        parent.activity.snListLayout.removeView(parent.item);
        // The count shown is the list size minus deletedCount: 4 rows left with deletedCount 1
        // shows 3.
        parent.activity.snCountView.setText((parent.activity.snEditTexts.size() - parent.activity.deletedCount) + "");
        if ((parent.activity.snEditTexts.size() - parent.activity.deletedCount) == 0) {
            parent.activity.findViewById(R.id.sn_list_ll).setVisibility(View.GONE);
        }
    }
}
