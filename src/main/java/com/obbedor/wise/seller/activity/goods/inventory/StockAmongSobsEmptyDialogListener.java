/*
 * Dialog button listener for the stock-among-sobs screen whose callback body is empty, so the
 * button runs no code of its own.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class StockAmongSobsEmptyDialogListener implements android.content.DialogInterface.OnClickListener {
    StockAmongSobsEmptyDialogListener(StockAmongSobsActivity activity1) {
        activity = activity1;
    }

    public void onClick(DialogInterface dialog, int which) {
    }

    final StockAmongSobsActivity activity;
}
