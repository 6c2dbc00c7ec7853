/*
 * Binds one row of the selected product list to its click handling. The view holder and position
 * captured at construction go, together with the clicked view, to the adapter stored in the
 * activity field.
 */
package com.obbedor.wise.seller.activity.goods.select.selected;

import android.view.View;

/**
 * Hands the click to ProductSelectedListAdapter.onItemClick.
 */
class ItemClickListener implements View.OnClickListener {
    final ProductSelectedListAdapter activity;
    final ProductSelectedListAdapter.ViewHolder viewHolder;
    final int position;

    ItemClickListener(ProductSelectedListAdapter activity, ProductSelectedListAdapter.ViewHolder viewHolder, int position) {
        this.activity = activity;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.onItemClick(viewHolder, position, v);
    }
}
