/*
 * Back action for ProductClassActivity that decides between returning a selection and simply
 * finishing.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

/**
 * ProductClassActivity: 返回点击监听，选择模式下回传所选分类。
 */
class ProductClassBackClickListener implements View.OnClickListener {

    private final ProductClassActivity activity;

    ProductClassBackClickListener(ProductClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // In mode 2 with no valid selectedClassId, it falls through to finish, so no class is
        // returned.
        if (activity.actionType == 2 && FormatUtil.isValidText(activity.selectedClassId)) {
            activity.returnSelectedClass();
        } else {
            activity.finish();
        }
    }
}
