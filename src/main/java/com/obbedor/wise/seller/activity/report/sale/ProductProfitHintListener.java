/*
 * Shows a help alert on the product sale statistics screen that explains how gross profit is
 * worked out from sales, cost price and quantity.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

/**
 * 商品销售统计 - 销售毛利说明提示
 */
class ProductProfitHintListener implements View.OnClickListener {

    private final SaleProductStatisticsActivity activity;

    ProductProfitHintListener(SaleProductStatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // For example, sales of 100 with a cost price of 6 and a quantity of 10 give a profit of
        // 100 - 60 = 40.
        activity.alert("销售毛利=销售额-成本价×销售量",
                "若您希望进行销售毛利自检，可返回销售报表页面摇一摇手机查看更多帮助。", "提示",
                "知道了", null, 1);
    }
}
