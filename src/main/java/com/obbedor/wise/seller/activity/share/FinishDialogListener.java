/*
 * Dialog click handler that closes the SendBillActivity held by a SendBillClickListener, whichever
 * dialog button was pressed.
 */
package com.obbedor.wise.seller.activity.share;

import android.content.DialogInterface;

//点击完成
class FinishDialogListener implements DialogInterface.OnClickListener{
    final  SendBillClickListener  listener;

    FinishDialogListener(SendBillClickListener listener){
        this.listener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.finish();
    }
}
