/*
 * Handles the cancel button of the save confirmation that SaveClickListener shows. Its click
 * handler is empty, so choosing cancel neither saves nor changes any state.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
   final SaveClickListener saveClickListener;

   CancelDialogListener(SaveClickListener saveClickListener) {
      this.saveClickListener = saveClickListener;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
