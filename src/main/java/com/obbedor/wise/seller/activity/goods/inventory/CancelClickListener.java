/*
 * Closes the product count dialog without storing the typed count and sets the activity's
 * isScanning flag back to false.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
   final InventoryCountsNewActivity activity;

   CancelClickListener(InventoryCountsNewActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.productDialog.cancel();
      this.activity.isScanning = false;
   }
}
