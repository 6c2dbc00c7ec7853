/*
 * Dialog button listener for the list activity whose click handler does nothing, so pressing that
 * button runs no code of its own.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
        final TransferListActivity activity;

        EmptyDialogClickListener(TransferListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }
