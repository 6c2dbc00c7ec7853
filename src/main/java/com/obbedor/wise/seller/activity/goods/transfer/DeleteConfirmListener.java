/*
 * Dialog button listener that deletes the open transfer from the detail activity through its
 * storage business, keyed by the activity's tranId.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;

import org.json.JSONException;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
        final TransferDetailActivity activity;

        DeleteConfirmListener(TransferDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // The pressed button is not checked, so whichever dialog button gets this listener
                // triggers the delete.
                this.activity.storageBusiness.removeTransferById(this.activity.tranId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
