/*
 * Opens the serial-number picker for the product shown in the continue-scan dialog and waits for
 * its result under request code 21. The product's stock count, id and unit are read from
 * currentProduct. The picker also receives the warehouse chosen in the dialog, the filterSn result
 * for this product id, and any SNList the product already carries.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import org.json.JSONArray;
import org.json.JSONException;

class ScanSnClickListener implements View.OnClickListener {
    ScanSnClickListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(com.obbedor.app.core.common.ActivityClassNames.snSelectListActivity);
        String CurStoreCount = AppCommonHelper.getJsonString(activity.currentProduct, MerchandiseListAdapter.PARAM_CurStoreCount);
        String ProductId = AppCommonHelper.getJsonString(activity.currentProduct, MerchandiseListAdapter.PARAM_ProductId);
        intent.putExtra("CurStoreCount", CurStoreCount);
        intent.putExtra("ProductId", ProductId);
        intent.putExtra("UnitName", AppCommonHelper.getJsonString(activity.currentProduct, SaleMerchandiseAdapter.unitName));
        intent.putExtra("classType", "addSaleScanProduct");
        // The warehouse comes from the dialog's current selection, not the activity's warehouseId
        // field.
        intent.putExtra("WarehouseId", activity.continueScanDialog.getSelectedWarehouseId());
        // filterSn is called with a null second argument, and a null result simply leaves the
        // OtherSelectedSn extra out.
        JSONArray sns = SaleAddForMultiWarehouseActivity.filterSn(ProductId, null);
        if(sns != null)
            intent.putExtra("OtherSelectedSn", sns.toString());
        // SNList is sent only when currentProduct has it as a JSONArray. A non-array value throws
        // JSONException, which is printed, and the picker still opens without that extra.
        if(activity.currentProduct.has("SNList")) {
            try {
                JSONArray arr = activity.currentProduct.getJSONArray("SNList");
                if(arr != null)
                    intent.putExtra("SNList", arr.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.startActivityForResult(intent, 21);
    }
}
