/*
 * Chooses "all" in ProductClassActivity: it clears selectedClassId, sets selectedClassName to 全部,
 * and then calls returnSelectedClass once both are assigned.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class ProductClassFilterAllClickListener implements View.OnClickListener {

    private final ProductClassActivity activity;

    ProductClassFilterAllClickListener(ProductClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectedClassId = "";
        activity.selectedClassName = "全部";
        activity.returnSelectedClass();
    }
}
