/*
 * Row click listener that captures one row's sub view, remark group and arrow icon when built, so
 * the static toggleExpand receives them along with the clicked view.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Hands the click to SNSelectListAdapter.toggleExpand with the row it was built for.
 */
class ArrowClickListener implements View.OnClickListener {
    final BaseContainsSubViewListAdapterItemView subView;
    final LinearLayout remarkGroup;
    final ImageView arrowImage;

    ArrowClickListener(BaseContainsSubViewListAdapterItemView subView, LinearLayout remarkGroup, ImageView arrowImage) {
        this.subView = subView;
        this.remarkGroup = remarkGroup;
        this.arrowImage = arrowImage;
    }

    @Override
    public void onClick(View v) {
        // toggleExpand is static, so no adapter instance is held here.
        SNSelectListAdapter.toggleExpand(subView, remarkGroup, arrowImage, v);
    }
}
