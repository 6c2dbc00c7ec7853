package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import org.json.JSONException;

/**
 * Hands the item to deleteSnItem. A JSONException is printed and the item stays.
 */
class SnAddDeleteConfirmListener implements DialogInterface.OnClickListener {

    private final SnAddDeleteLongClickListener owner;

    SnAddDeleteConfirmListener(SnAddDeleteLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            owner.activity.deleteSnItem(owner.snItem);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
