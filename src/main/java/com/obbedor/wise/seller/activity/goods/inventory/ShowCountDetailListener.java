/*
 * Opens the product edit screen for one row of the new-count list. The row's map, its position and
 * the activity are fixed when the listener is built. On click it copies the row's fields, plus the
 * activity's warehouse, branch and bill values, into intent extras and starts the screen by its
 * action name.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Intent;
import android.view.View;

import java.util.Map;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;

class ShowCountDetailListener implements View.OnClickListener {
    final InventoryCountsNewActivity activity;
    final Map item;
    final int position;
    ShowCountDetailListener(InventoryCountsNewActivity paramInventoryCountsNewActivity, Map paramMap, int paramInt) {
        activity = paramInventoryCountsNewActivity;
        item = paramMap;
        position = paramInt;
    }
    
    public void onClick(View view)
    {
     	
	  Intent intent = new Intent();
	  
	  // isDecimal is stored on the activity as well as sent, so the activity holds the decimal
	  // mode of the row opened last.
	  activity.isDecimal = AppCommonHelper.getMapString(item, "IsDecimal");
	  intent.putExtra(MerchandiseListAdapter.PARAM_BarCode, AppCommonHelper.getMapString(item, MerchandiseListAdapter.PARAM_BarCode));
	  intent.putExtra(MerchandiseListAdapter.PARAM_ProductName, AppCommonHelper.getMapString(item, MerchandiseListAdapter.PARAM_ProductName));
	  intent.putExtra(MerchandiseListAdapter.PARAM_ProductForm, AppCommonHelper.getMapString(item, MerchandiseListAdapter.PARAM_ProductForm));
	  intent.putExtra(MerchandiseListAdapter.PARAM_SNManage, AppCommonHelper.getMapString(item, MerchandiseListAdapter.PARAM_SNManage));
	  intent.putExtra(MerchandiseListAdapter.PARAM_PropertyList, AppCommonHelper.getMapString(item, MerchandiseListAdapter.PARAM_PropertyList));
	  intent.putExtra("TakRealCount", AppCommonHelper.getMapString(item, "TakRealCount"));
	  intent.putExtra("TakSaveCount", AppCommonHelper.getMapString(item, "TakSaveCount"));
	  intent.putExtra("UnitName", AppCommonHelper.getMapString(item, "UnitName"));
	  intent.putExtra("Position", position);
	  
	  intent.putExtra("IsDecimal", activity.isDecimal);
	  intent.putExtra("ProductId", AppCommonHelper.getMapString(item, MerchandiseListAdapter.PARAM_ProductId));
	  intent.putExtra("WarehouseId", activity.warehouseId);
	  intent.putExtra("WarehouseName", activity.warehouseName);
	  intent.putExtra("BranchName", activity.branchName);
	  
	  // TakRemark and SNList are added only when the row has those keys; their values are
	  // converted with toString rather than read through getMapString.
	  if(item.containsKey("TakRemark"))
		  intent.putExtra("TakRemark", item.get("TakRemark").toString());
	  if(item.containsKey("SNList"))
		  intent.putExtra("SNList", item.get("SNList").toString());
	  
	  intent.putExtra(MerchandiseListAdapter.PARAM_SNManage, AppCommonHelper.getMapString(item, MerchandiseListAdapter.PARAM_SNManage));
	  intent.putExtra(MerchandiseListAdapter.PARAM_ProductImg, AppCommonHelper.getMapString(item, MerchandiseListAdapter.PARAM_ProductImg));
	  
	  intent.putExtra("IsMain", AppCommonHelper.getMapString(item, "IsMain"));
	  intent.putExtra("curBarCode", AppCommonHelper.getMapString(item, "curBarCode"));
	  intent.putExtra("curUnitName", AppCommonHelper.getMapString(item, "curUnitName"));
	  intent.putExtra("curUnitRatio", AppCommonHelper.getMapString(item, "curUnitRatio"));
	  intent.putExtra("curUnitId", AppCommonHelper.getMapString(item, "curUnitId"));
	  // TakBillId comes from the activity, not the row, so every row of one count carries the same
	  // bill id.
	  intent.putExtra("TakBillId", activity.takBillId);
	  
	  // A copied count, marked by an IsCopy extra on the activity's own intent, passes on an empty
	  // Iscopy extra, so only its presence is carried over.
	  if (activity.getIntent().hasExtra("IsCopy")) {
	      intent.putExtra("Iscopy", "");
	  }
	  
	  // The target screen is chosen by an action name from ActivityClassNames rather than by
	  // class.
	  intent.setAction(ActivityClassNames.inventoryProductEditActivity);
	  activity.startActivity(intent);
    }
}
