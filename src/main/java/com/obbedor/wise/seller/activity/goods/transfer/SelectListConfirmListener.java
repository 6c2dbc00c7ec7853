/*
 * View click handler that passes every click to
 * MerchandiseTransferSelectListActivity.confirmSelection, with no checks of its own.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

// MerchandiseTransferSelectListActivity: click -> submitSelection
class SelectListConfirmListener implements View.OnClickListener {
    final MerchandiseTransferSelectListActivity activity;

    SelectListConfirmListener(MerchandiseTransferSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmSelection();
    }
}
