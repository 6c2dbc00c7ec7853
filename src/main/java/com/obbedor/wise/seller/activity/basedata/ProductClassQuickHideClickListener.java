/*
 * Acts on activity.selectedView, so ProductClassLongClickListener must have set it first. After
 * showEditDialog, it restores the row's arrow from the arrowWasVisible saved at that long press.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.ProductClassView;

/**
 * ProductClassActivity: 隐藏长按快捷菜单并打开编辑对话框。
 */
class ProductClassQuickHideClickListener implements View.OnClickListener {

    private final ProductClassActivity activity;

    ProductClassQuickHideClickListener(ProductClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectedView.findViewById(R.id.quick_btn).setVisibility(View.GONE);
        activity.showEditDialog();
        ((ProductClassView) activity.selectedView).setArrowVisible(activity.arrowWasVisible);
    }
}
