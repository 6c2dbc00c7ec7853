/*
 * Finishes the not-out detail activity when its dialog button is clicked, whichever button index
 * arrives.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

class CancelDetailDialogListener implements DialogInterface.OnClickListener {
    final IONotOutDetailActivity activity;

    CancelDetailDialogListener(IONotOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
