package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;
import android.view.View;

class IOOutListConfirmListener implements DialogInterface.OnClickListener {
    final IOOutListActivity activity;

    IOOutListConfirmListener(IOOutListActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the current tab's pane is switched from its empty view back to the list, and
        // then the list refreshes.
        if (this.activity.isNotOutTab) {
            this.activity.mPullDownView_one.setVisibility(View.VISIBLE);
            this.activity.llNoDataRoot_one.setVisibility(View.GONE);
        } else {
            this.activity.mPullDownView_two.setVisibility(View.VISIBLE);
            this.activity.llNoDataRoot_two.setVisibility(View.GONE);
        }
        this.activity.onRefresh();
    }
}
