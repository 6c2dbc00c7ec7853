/*
 * Ties a delete confirmation dialog to one row of the selected product list. The row position is
 * fixed at construction and is passed, with the dialog and the pressed button, to the adapter that
 * is stored in the activity field.
 */
package com.obbedor.wise.seller.activity.goods.select.selected;

import android.content.DialogInterface;

/**
 * Hands the click to ProductSelectedListAdapter.onDeleteConfirmed.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ProductSelectedListAdapter activity;
    final int position;

    DeleteConfirmListener(ProductSelectedListAdapter activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDeleteConfirmed(position, dialog, which);
    }
}
