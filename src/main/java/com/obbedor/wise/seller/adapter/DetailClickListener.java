/*
 * Handles taps on a bill row's detail area by passing the stored row position to goToBillDetail on
 * the adapter's activity.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
    final ReceivePayListAdapter2 adapter;
    final int position;

    DetailClickListener(ReceivePayListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.receivePayActivity.goToBillDetail(position);
    }
}
