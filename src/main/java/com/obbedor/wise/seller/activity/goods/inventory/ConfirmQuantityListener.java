/*
 * Confirms the real count typed into the product dialog. A failed required-field check shows the
 * validator's message and stops there. Otherwise the count is written to the given product through
 * updateCountInList, the dialog is closed and isScanning is cleared. It takes the same steps as
 * AddScanClickListener but does not open the scan screen again.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.validation.FormValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConfirmQuantityListener implements View.OnClickListener {
   final InventoryCountsNewActivity activity;
   final JSONObject productJson;

   ConfirmQuantityListener(InventoryCountsNewActivity activity, JSONObject productJson) {
      this.activity = activity;
      this.productJson = productJson;
   }

   @Override
   public void onClick(View v) {
      String realQuantity = this.activity.productDialog.getRealCount();

      try {
         JSONArray checkList = new JSONArray();
         checkList.put((new JSONObject()).put(FormValidator.tipKey, "实际数量").put(FormValidator.mustInputKey, true).put(FormValidator.valueKey, realQuantity).put(FormValidator.typeKey, 17));
         JSONObject validateResult = FormValidator.validate(checkList);
         if(!validateResult.getBoolean(FormValidator.canExecuteKey)) {
            this.activity.alert(validateResult.getString(FormValidator.errorMsgKey));
            return;
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

      this.activity.updateCountInList(realQuantity, this.productJson);
      this.activity.productDialog.cancel();
      this.activity.isScanning = false;
   }
}
