/*
 * Opens the sliding menu of the detail screen through its slidingMenu field when the attached view
 * is clicked.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class MenuOpenListener implements View.OnClickListener {
   final InventoryCountsDetailActivity detailActivity;

   MenuOpenListener(InventoryCountsDetailActivity activity) {
      this.detailActivity = activity;
   }

   @Override
   public void onClick(View v) {
      this.detailActivity.slidingMenu.showMenu();
   }
}
