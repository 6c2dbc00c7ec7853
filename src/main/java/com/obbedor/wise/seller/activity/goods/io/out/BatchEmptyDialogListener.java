/*
 * A dialog click handler for the batch-out screen that keeps a reference to its activity and takes
 * no action when any button is clicked.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

class BatchEmptyDialogListener implements DialogInterface.OnClickListener {
    final BatchIOOutActivity activity;

    BatchEmptyDialogListener(BatchIOOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
