/*
 * Gives SelectReceivePayListActivity's dialogs a click handler that does nothing, whichever button
 * is pressed.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.DialogInterface;

    class EmptyDialogListener implements DialogInterface.OnClickListener {
        final SelectReceivePayListActivity activity;

        EmptyDialogListener(SelectReceivePayListActivity activity) {
            this.activity = activity;
        }

        @Override
		public void onClick(DialogInterface dialog, int which) {
		}
    }
