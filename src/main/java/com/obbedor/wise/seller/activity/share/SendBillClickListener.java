/*
 * Holds a SendBillActivity so that FinishDialogListener can reach it; its own view click handler
 * does nothing.
 */
package com.obbedor.wise.seller.activity.share;

import android.view.View;

class SendBillClickListener implements  View.OnClickListener{

    final SendBillActivity activity;

    SendBillClickListener(SendBillActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored.
    }
}
