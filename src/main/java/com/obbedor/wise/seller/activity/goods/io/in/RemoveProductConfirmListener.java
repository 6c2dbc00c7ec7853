/*
 * Holds the row position given when the listener was created. Pressing a button passes that
 * position, the dialog and the button index to removeProduct, so the position is not re-read at
 * click time.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

/**
 * Hands the click to IOInAddActivity.removeProduct.
 */
class RemoveProductConfirmListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;
    final int position;

    RemoveProductConfirmListener(IOInAddActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeProduct(position, dialog, which);
    }
}
