package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

class IOOutListConfirmListener implements DialogInterface.OnClickListener {
    final IOOutListActivity activity;

    IOOutListConfirmListener(IOOutListActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the current tab's pane is switched from its empty view back to the list (0 is
        // VISIBLE, 8 is GONE), and then the list refreshes.
        if (this.activity.isNotOutTab) {
            this.activity.mPullDownView_one.setVisibility(0);
            this.activity.llNoDataRoot_one.setVisibility(8);
        } else {
            this.activity.mPullDownView_two.setVisibility(0);
            this.activity.llNoDataRoot_two.setVisibility(8);
        }
        this.activity.onRefresh();
    }
}
