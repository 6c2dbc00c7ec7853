package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.FormatUtil;

import org.json.JSONException;

class SaleOrderAddMultiWarehouseSubmitListener implements View.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;

    SaleOrderAddMultiWarehouseSubmitListener(SaleOrderAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Continue-scan path, so a client must be selected first.
        if (activity.checkClientFilled()) {
            activity.isImageAttached = true;
            if (activity.checkScanInput(true)) {
                // When negative stock is not allowed and a quantity was typed, stock is checked
                // first; otherwise scanning continues at once. isImageAttached is set first so it
                // is in place for either path.
                if (!BaseActivity.isAllowNegativeInventory && FormatUtil.isValidText(activity.scanDialog.getSelectedWarehouseId()))
                    try {
                        activity.queryProductStock(activity.currentItem.getString("ProductId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                else
                    activity.startScanActivity();
            }
        }
    }
}
