/*
 * Click handler on the multi-warehouse sale screen that shows a long toast when no outbound
 * warehouse is chosen.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.FormatUtil;

class WarehouseClickListener implements View.OnClickListener {
    final SaleAddForMultiWarehouseActivity activity;

    WarehouseClickListener(SaleAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The warning is skipped when BusiUtil reports product type 2; in every other case a click
        // does nothing more than this check.
        if (FormatUtil.isEmpty(activity.warehouseId)
                && com.obbedor.app.core.common.BusiUtil.getProductType() != 2) {

            Toast.makeText(activity, "请先选择出库仓库",
                    Toast.LENGTH_LONG).show();
        }
    }
}
