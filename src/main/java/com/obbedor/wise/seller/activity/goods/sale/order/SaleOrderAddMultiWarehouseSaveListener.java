/*
 * Save button of the multi-warehouse scan dialog: it clears isImageAttached and validates the
 * input with checkScanInput(false). If the input passes, it then either checks the product's stock
 * or closes the dialog.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.FormatUtil;

import org.json.JSONException;

class SaleOrderAddMultiWarehouseSaveListener implements View.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;

    SaleOrderAddMultiWarehouseSaveListener(SaleOrderAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isImageAttached = false;
        if (activity.checkScanInput(false)) {
            // Stock is queried only when negative inventory is disallowed and a warehouse is
            // selected in the dialog; otherwise the dialog closes straight away.
            if (!BaseActivity.isAllowNegativeInventory && FormatUtil.isValidText(activity.scanDialog.getSelectedWarehouseId())) {
                try {
                    activity.queryProductStock(activity.currentItem.getString("ProductId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                activity.closeScanDialog();
        }
    }
}
