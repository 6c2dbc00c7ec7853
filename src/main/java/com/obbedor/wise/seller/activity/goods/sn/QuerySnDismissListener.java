/*
 * Dialog button handler tied to a QuerySnActivity whose click body is empty, so the button starts
 * no work of its own.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.content.DialogInterface;

class QuerySnDismissListener implements DialogInterface.OnClickListener {
    final QuerySnActivity activity;

    QuerySnDismissListener(QuerySnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
