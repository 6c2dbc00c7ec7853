/*
 * Click listener that passes straight to SalePayCodeActivity.goBack, the same exit used by the
 * activity's dialog listeners.
 */
package com.obbedor.wise.seller.activity.salepay;

import android.view.View;

/**
 * 返回按钮：调用 {@link SalePayCodeActivity#goBack()}.
 */
class BackClickListener implements View.OnClickListener {

    final SalePayCodeActivity activity;

    BackClickListener(SalePayCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
