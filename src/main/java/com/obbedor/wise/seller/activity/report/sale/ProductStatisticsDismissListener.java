/*
 * Handles the close button of a dialog on the product sale statistics screen; it dismisses the
 * activity's wizardDialog, which must be set or the click throws a NullPointerException.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

/**
 * 商品销售统计 - 弹窗关闭按钮点击
 */
class ProductStatisticsDismissListener implements View.OnClickListener {

    private final SaleProductStatisticsActivity activity;

    ProductStatisticsDismissListener(SaleProductStatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.wizardDialog.dismiss();
    }
}
