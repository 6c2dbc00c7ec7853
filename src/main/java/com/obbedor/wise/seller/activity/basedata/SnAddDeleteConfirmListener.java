/*
 * Confirm handler created by SnAddDeleteLongClickListener, which passes itself as owner so this
 * handler reads the owner's activity and snItem at click time.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import com.obbedor.app.core.views.SNFormEditText;
import android.content.DialogInterface;

import org.json.JSONException;

/**
 * Hands the item to removeSn. A JSONException is printed and the item stays.
 */
class SnAddDeleteConfirmListener implements DialogInterface.OnClickListener {

    private final SnAddDeleteLongClickListener owner;

    SnAddDeleteConfirmListener(SnAddDeleteLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // snItem is declared as SnListItemView and cast through View to SNFormEditText, so the
            // cast succeeds only when the item is also an SNFormEditText.
            owner.activity.removeSn((SNFormEditText) (View) owner.snItem);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
