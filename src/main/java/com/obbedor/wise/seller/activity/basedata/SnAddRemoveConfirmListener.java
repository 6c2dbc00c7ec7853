/*
 * Removes one SN item from SNAddActivity after confirmation and updates the counters. It drops the
 * item from snEditTexts and snListLayout, refreshes snCountView, hides the list container when
 * none remain, decrements productCount, and rewrites the stock label.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;

class SnAddRemoveConfirmListener implements DialogInterface.OnClickListener {

    private final SnAddItemLongClickListener owner;

    SnAddRemoveConfirmListener(SnAddItemLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.snEditTexts.remove(owner.snItem);
        owner.activity.snListLayout.removeView(owner.snItem);
        // The shown count is snEditTexts.size() minus deletedCount. For example, 5 items with 2
        // counted as deleted show 3; after one removal they show 2.
        owner.activity.snCountView.setText((owner.activity.snEditTexts.size() - owner.activity.deletedCount) + "");
        // The container is hidden when the remaining count, size minus deletedCount, reaches 0.
        if (owner.activity.snEditTexts.size() - owner.activity.deletedCount == 0)
            owner.activity.findViewById(R.id.sn_list_ll).setVisibility(View.GONE);
        owner.activity.productCount--;
        // UnitName comes from the activity's launch Intent and is placed right after the number.
        // For example, productCount 4 with unit 个 gives 【库存数量 4个】. An IsOpenIO value other than 0
        // or 1 leaves the old label text.
        String unitName = owner.activity.getIntent().getStringExtra("UnitName");
        TextView stockCountView = (TextView) owner.activity.findViewById(R.id.stock_count);
        if (BaseActivity.IsOpenIO == 0) {
            stockCountView.setText("【库存数量 " + owner.activity.productCount + unitName + "】");
        } else if (BaseActivity.IsOpenIO == 1) {
            stockCountView.setText("【当前存货 " + owner.activity.productCount + unitName + "】");
        }
    }
}
