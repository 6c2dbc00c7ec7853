/*
 * Runs when the save confirmation is accepted. It reads takBillId from the activity that
 * SaveClickListener holds and picks one of two paths: queryInventoryAllSnExist on the whole static
 * listData, or the activity's saveService.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

import com.obbedor.app.core.common.FormatUtil;

import org.json.JSONException;

class SaveConfirmListener implements DialogInterface.OnClickListener {
   final SaveClickListener saveClickListener;

   SaveConfirmListener(SaveClickListener saveClickListener) {
      this.saveClickListener = saveClickListener;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // an existing bill is updated, otherwise a new one is submitted
      if(FormatUtil.isValidText(this.saveClickListener.activity.takBillId)) {
         try {
            // A JSONException thrown here is only printed, and the click then ends without calling
            // saveService.
            this.saveClickListener.activity.saleAndStorageBusiness.queryInventoryAllSnExist(InventoryCountsNewActivity.listData);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else {
         this.saveClickListener.activity.saveService();
      }

   }
}
