package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

/**
 * The copy-add menu entry of both detail screens of this package: hands the click to
 * SaleDetailActivity.onCopyAddClick or to SaleReturnDetailActivity.copyAdd, whichever built it.
 */
class CopyAddClickListener implements View.OnClickListener {
    final SaleDetailActivity saleActivity;
    final SaleReturnDetailActivity returnActivity;

    CopyAddClickListener(SaleDetailActivity activity) {
        this.saleActivity = activity;
        this.returnActivity = null;
    }

    CopyAddClickListener(SaleReturnDetailActivity activity) {
        this.saleActivity = null;
        this.returnActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (saleActivity != null) {
            saleActivity.onCopyAddClick(v);
        } else {
            returnActivity.copyAdd(v);
        }
    }
}
