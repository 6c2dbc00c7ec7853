/*
 * Closes the batch-out activity whenever its dialog button is clicked. The button index is
 * ignored, so any button this listener is attached to finishes the screen.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

class BatchFinishDialogListener implements DialogInterface.OnClickListener {
    final BatchIOOutActivity activity;

    BatchFinishDialogListener(BatchIOOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
