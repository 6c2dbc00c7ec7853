/*
 * Opens the common selection screen with batch and multi-warehouse selection enabled and the
 * "select" operation hidden. The screen is started for a result with request code 81 on the
 * multi-warehouse sale order activity.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.WiseActions;

class SaleOrderAddMultiWarehouseSelectListener implements View.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;

    SaleOrderAddMultiWarehouseSelectListener(SaleOrderAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(WiseActions.CommonHasHeadSelect_Action);
        intent.putExtra("ActionType", "1");
        intent.putExtra("SelectedId", "");
        intent.putExtra("IsBat", true);//是否支持多选
        intent.putExtra("IsMultiWarehouse", true);//是否支持多仓库选择
        intent.putExtra("ShowSelect", "0");//列表中是否显示"选择"操作
        activity.startActivityForResult(intent, 81);
    }
}
