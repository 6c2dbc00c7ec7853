/*
 * Row click listener for the static ProductSNDetailListAdapter.toggleSubView, carrying one row's
 * sub view, remark group and arrow icon.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Hands a row's click to ProductSNDetailListAdapter.toggleSubView.
 */
class SnDetailToggleListener implements View.OnClickListener {
    final BaseContainsSubViewListAdapterItemView subView;
    final LinearLayout remarkGroup;
    final ImageView arrow;

    SnDetailToggleListener(BaseContainsSubViewListAdapterItemView subView, LinearLayout remarkGroup, ImageView arrow) {
        this.subView = subView;
        this.remarkGroup = remarkGroup;
        this.arrow = arrow;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is cast to LinearLayout, so attach this only to a LinearLayout or the
        // click throws ClassCastException.
        ProductSNDetailListAdapter.toggleSubView(subView, (LinearLayout) v, arrow, remarkGroup);
    }
}
