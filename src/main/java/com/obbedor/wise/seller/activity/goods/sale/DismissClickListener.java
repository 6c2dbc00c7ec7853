/*
 * Closes the continue-payment dialog without saving anything, unlike the confirm handler, which
 * updates the sale first.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {
    final ContinuePayActivity activity;

    DismissClickListener(ContinuePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only the dialog is dismissed; ContinuePayActivity itself stays open.
        activity.dialog.dismiss();
    }
}
