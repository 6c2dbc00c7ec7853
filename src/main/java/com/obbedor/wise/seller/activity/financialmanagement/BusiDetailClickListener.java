/*
 * Opens the detail screen of a business document from the capital detail view. The target action
 * and extras are chosen by a type code fixed at construction.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.adapter.SaleReturnListAdapter;

class BusiDetailClickListener implements android.view.View.OnClickListener {
    final CapitalDetailActivity activity;
    final String type;
    final String busiId;
    final String writeBack;
    final String extra;

    BusiDetailClickListener(CapitalDetailActivity activity, String type, String busiId, String writeBack, String extra) {
        this.activity = activity;
        this.type = type;
        this.busiId = busiId;
        this.writeBack = writeBack;
        this.extra = extra;
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        // Type codes: "1" opens buy detail, "2" buy return, "3" sale detail and "4" sale return.
        // Any other code, null included, returns without starting anything.
        if ("1".equals(this.type)) {
            intent.setAction(ActivityClassNames.buyDetailActivity);
            intent.putExtra("buyId", this.busiId);
            intent.putExtra("WriteBack", this.writeBack);
        } else if ("2".equals(this.type)) {
            intent.setAction(ActivityClassNames.buyReturnDetailActivity);
            // Buy returns are the only type that gets no WriteBack extra.
            intent.putExtra("returnId", this.busiId);
        } else if ("3".equals(this.type)) {
            intent.setAction(ActivityClassNames.saleDetailActivity);
            intent.putExtra("saleId", this.busiId);
            intent.putExtra("WriteBack", this.writeBack);
        } else if ("4".equals(this.type)) {
            intent.setAction(ActivityClassNames.saleReturnDetailActivity);
            intent.putExtra("returnId", this.busiId);
            // Only sale returns carry the extra field, under the adapter's sale number key.
            intent.putExtra(SaleReturnListAdapter.SaleNoKey, this.extra);
            intent.putExtra("WriteBack", this.writeBack);
        } else {
            return;
        }
        // The intent is started through the shared BaseActivity.baseAct, not the stored activity
        // field, which onClick never reads.
        BaseActivity.baseAct.startActivity(intent);
    }
}
