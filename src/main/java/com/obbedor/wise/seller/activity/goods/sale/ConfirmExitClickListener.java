/*
 * Routes an exit control on the sale add screen into confirmExit, always passing false and
 * ignoring the clicked view.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ConfirmExitClickListener implements View.OnClickListener {
    final SaleAddActivity activity;

    ConfirmExitClickListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Delegates to handleBack with false.
        activity.confirmExit(false);
    }
}
