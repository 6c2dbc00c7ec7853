/*
 * Click listener that alerts that the bill has a related bill in another account set, which can't
 * be viewed until the user switches to that set.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class IOOutDetailRelatedAlertListener implements View.OnClickListener {
    final IOOutDetailActivity activity;

    IOOutDetailRelatedAlertListener(IOOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.alert("该单据有关联单据，但其关联单据不在当前账套中，无法查看（您可以切换至其他账套进行查看）");
    }
}
