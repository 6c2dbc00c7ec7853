/*
 * Dialog button listener that holds no state and does nothing when clicked.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

final class FinalNoopDialogListener implements DialogInterface.OnClickListener {
    FinalNoopDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
