/*
 * Opens the serial-number scan screen for the product held in snInfoJson, under request code 21.
 * The stock count, product id, unit name and warehouse are sent as extras, along with a classType
 * tag naming the calling flow. The filterSn result and the product's own SNList, when present, are
 * passed as JSON text.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import org.json.JSONArray;
import org.json.JSONException;

class SaleAddSnScanListener implements View.OnClickListener {
    final SaleAddActivity activity;

    SaleAddSnScanListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction(com.obbedor.app.core.common.IntentActions.SN_SCAN);
        String curStoreCount = com.obbedor.app.core.common.AppCommonHelper.getJsonString(activity.snInfoJson, MerchandiseListAdapter.PARAM_CurStoreCount);
        String productId = com.obbedor.app.core.common.AppCommonHelper.getJsonString(activity.snInfoJson, MerchandiseListAdapter.PARAM_ProductId);
        intent.putExtra("CurStoreCount", curStoreCount);
        intent.putExtra("ProductId", productId);
        intent.putExtra("UnitName", com.obbedor.app.core.common.AppCommonHelper.getJsonString(activity.snInfoJson, SaleMerchandiseAdapter.unitName));
        intent.putExtra("classType", "addSaleScanProduct");
        intent.putExtra("WarehouseId", activity.warehouseId);
        // Whatever filterSn returns for this product goes out as OtherSelectedSn. A null
        // result sends no extra.
        JSONArray otherSn = SaleAddActivity.filterSn(productId, null);
        if (otherSn != null)
            intent.putExtra("OtherSelectedSn", otherSn.toString());
        // has is checked first because getJSONArray throws on a missing key; the catch then only
        // covers a value that is not an array.
        if (activity.snInfoJson.has("SNList")) {
            try {
                JSONArray SNList = activity.snInfoJson.getJSONArray("SNList");
                if (SNList != null)
                    intent.putExtra("SNList", SNList.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Request code 21 keeps this result apart from the scan results that come back under 0 and
        // 12.
        activity.startActivityForResult(intent, 21);
    }
}
