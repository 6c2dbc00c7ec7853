/*
 * Handles the button that confirms the real count in the product dialog and then goes on scanning.
 * It validates the count as a required field, writes it to the given product through
 * updateCountInList, closes the dialog and clears isScanning. It then starts the scan screen again
 * with the warehouse id, a hint, the owning class name and the current list size.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.validation.FormValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddScanClickListener implements View.OnClickListener {
   final InventoryCountsNewActivity activity;
   final JSONObject productJson;

   AddScanClickListener(InventoryCountsNewActivity activity, JSONObject productJson) {
      this.activity = activity;
      this.productJson = productJson;
   }

   @Override
   public void onClick(View v) {
      String realQuantity = this.activity.productDialog.getRealCount();

      try {
         JSONArray checkList = new JSONArray();
         // A one-entry check list marks the typed count as required, and FormValidator judges it.
         // When canExecute comes back false, the error message is alerted and nothing is updated
         // or launched.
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
      Intent i = new Intent(ActivityClassNames.scanAction);
      i.putExtra("WarehouseId", this.activity.warehouseId);
      i.putExtra("ScanHint", "请扫描商品 条形码/商品编号");  
      i.putExtra("IsAddInventory", true);
      i.putExtra("class", InventoryCountsNewActivity.class.getName());
      // ProductNum is -1 while the static listData is still null, and otherwise its item count:
      // after three products it is 3.
      i.putExtra("ProductNum", InventoryCountsNewActivity.listData == null ? -1 : InventoryCountsNewActivity.listData.size());
      this.activity.startActivityForResult(i, 2);
   }
}
