/*
 * Click listener for SaleModifyDataAdapter that keeps one extra view and passes it second, after
 * the clicked view, to toggleMoreInfo.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

/**
 * Hands the click to SaleModifyDataAdapter.toggleMoreInfo.
 */
class ListItemClickListener2 implements View.OnClickListener {
    final SaleModifyDataAdapter adapter;
    final View view;

    ListItemClickListener2(SaleModifyDataAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleMoreInfo(v, view);
    }
}
