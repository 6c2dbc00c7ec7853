/*
 * Handles the confirm button of a delete prompt on the list screen by reading the bill id of the
 * stored row and passing it to the business object's deleteReserve.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

import com.obbedor.wise.seller.adapter.InventoryCountAdapter;

import java.util.Map;

import org.json.JSONException;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
   final InventoryCountsListActivity listActivity;
   final int position;

   DeleteConfirmListener(InventoryCountsListActivity activity, int position) {
      this.listActivity = activity;
      this.position = position;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // position is fixed when the listener is built, so it must still point at the same row of
      // listData when the user confirms.
      String billId = ((Map) this.listActivity.listData.get(this.position)).get(InventoryCountAdapter.TakBillId).toString();

      try {
         this.listActivity.business.deleteReserve(billId);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
