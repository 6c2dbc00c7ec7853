package com.obbedor.wise.seller.adapter;

import android.view.View;

/**
 * Hands the click to SaleModifyDataAdapter.toggleMoreInfo.
 */
class ListItemClickListener2 implements View.OnClickListener {
    final SaleModifyDataAdapter activity;
    final View view;

    ListItemClickListener2(SaleModifyDataAdapter activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        activity.toggleMoreInfo(v, view);
    }
}
