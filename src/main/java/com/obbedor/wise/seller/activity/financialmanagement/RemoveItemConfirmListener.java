/*
 * Carries out the confirmed removal of one bill row for RemoveItemClickListener.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;
import android.widget.EditText;

import com.obbedor.wise.seller.R;

import org.json.JSONException;

class RemoveItemConfirmListener implements android.content.DialogInterface.OnClickListener {
    final RemoveItemClickListener parent;

    RemoveItemConfirmListener(RemoveItemClickListener removeItemClickListener) {
        this.parent = removeItemClickListener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            ((EditText) this.parent.itemView.findViewById(R.id.et_nowwoAmt)).setText("0");
            this.parent.activity.thisWoAmtMap.remove(this.parent.busiId);
            this.parent.activity.removeBillFromList(2, this.parent.busiId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
