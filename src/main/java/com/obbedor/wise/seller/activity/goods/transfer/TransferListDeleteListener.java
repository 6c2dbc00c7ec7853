/*
 * Dialog button listener that deletes the transfer at a list position fixed when the listener was
 * created, reading its id from listData and removing it through saleStorageBusiness.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;

import com.obbedor.wise.seller.adapter.TransferListAdapter2;

import java.util.Map;

import org.json.JSONException;

class TransferListDeleteListener implements DialogInterface.OnClickListener {
        final TransferListActivity activity;
        final int position;

        TransferListDeleteListener(TransferListActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // The position indexes listData at click time; a missing id becomes the string
                // "null" through String.valueOf.
                String Id = String.valueOf(((Map) this.activity.listData.get(this.position)).get(TransferListAdapter2.tranId));
                this.activity.saleStorageBusiness.removeTransferById(Id);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
