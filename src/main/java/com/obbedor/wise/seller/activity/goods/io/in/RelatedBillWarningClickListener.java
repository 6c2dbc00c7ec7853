/*
 * Click handler that alerts the user that the bill has a related bill in another account set,
 * which cannot be viewed from here.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class RelatedBillWarningClickListener implements View.OnClickListener {
    final IOInDetailActivity activity;

    RelatedBillWarningClickListener(IOInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.alert("该单据有关联单据，但其关联单据不在当前账套中，无法查看（您可以切换至其他账套进行查看）");
    }
}
