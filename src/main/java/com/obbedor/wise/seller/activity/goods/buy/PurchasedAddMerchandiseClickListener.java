/*
 * Opens the SN management screen for the currently scanned product, passing its product id, the
 * warehouse id and name, the branch name and any existing SN list as extras, and waits for the
 * result under request code 21.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;

import org.json.JSONException;

class PurchasedAddMerchandiseClickListener implements View.OnClickListener {
    final PurchasedAddActivity activity;
    PurchasedAddMerchandiseClickListener(PurchasedAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v){
        Intent intent = new Intent(); // 跳转SN管理界面
        String productId = AppCommonHelper.getJsonString(activity.scannedProductJson, MerchandiseListAdapter.PARAM_ProductId);
        intent.putExtra("ClassType", "addPurchaseMerchandise");
        intent.putExtra("ProductId", productId);
        intent.putExtra("WarehouseId", activity.warehouseId);
        intent.putExtra("WarehouseName", activity.warehouseName);
        intent.putExtra("Position", -1);
        intent.putExtra("BranchName", activity.branchName);
        // Defaults to an empty string when the product has no SNList or reading it throws, so the
        // SnList extra is always set.
        String snList = "";
        try {
            // The SN array is passed on as its JSON text.
            if (activity.scannedProductJson.has("SNList"))
                snList = activity.scannedProductJson.getJSONArray("SNList").toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        intent.putExtra("SnList", snList);

        intent.setAction(ActivityClassNames.addSNAction);
        activity.startActivityForResult(intent, 21);
    }
}
