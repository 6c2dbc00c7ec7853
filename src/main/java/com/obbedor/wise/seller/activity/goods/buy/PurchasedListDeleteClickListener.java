/*
 * Confirm handler for the purchase list that stores a list position when it is built. On click it
 * reads the row map at that position from listData, takes its PurchaseListAdapter.buyIdKey value
 * and passes it to saleBusiness.writeBackBuy.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import com.obbedor.wise.seller.adapter.PurchaseListAdapter;

import java.util.Map;

import org.json.JSONException;

/**
 * Confirm-dialog click listener for PurchasedListActivity.
 *
 * On confirm, looks up the buy id from the listData at position and calls
 * buyService.deleteBuy(buyId).
 */
class PurchasedListDeleteClickListener implements DialogInterface.OnClickListener {

    final PurchasedListActivity activity;
    final int position;

    PurchasedListDeleteClickListener(PurchasedListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> p = (Map<String, Object>) activity.listData.get(position);
            // String.valueOf turns a missing or null value into the text "null" instead of
            // throwing.
            String buyId = String.valueOf(p.get(PurchaseListAdapter.buyIdKey));
            activity.saleBusiness.writeBackBuy(buyId);
        } catch (JSONException e) {
            // Only JSONException is caught here, and only its stack trace is printed.
            e.printStackTrace();
        }
    }
}
