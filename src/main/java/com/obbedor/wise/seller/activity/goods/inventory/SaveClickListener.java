/*
 * Starts a save. It stops with an alert when no operator is chosen. Otherwise it sets saveType to
 * "2" and asks for confirmation, with SaveConfirmListener and CancelDialogListener as the two
 * button handlers.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class SaveClickListener implements View.OnClickListener {
   final InventoryCountsNewActivity activity;

   SaveClickListener(InventoryCountsNewActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      if(FormatUtil.isEmpty(this.activity.operatorId)){
          this.activity.alert("请选择经手人");
          return;
      }
	  this.activity.saveType = "2";
      this.activity.confirm("保存后将会根据您的盘点结果调整库存,继续保存吗？",
              "确定",
              "取消", 
              new SaveConfirmListener(this),
              new CancelDialogListener(this));
   }
}
