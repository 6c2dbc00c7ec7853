/*
 * Close button handler that sets BaseActivity's static perSelectedSerialIds and
 * snJSONArrayPerMerchandise to null before finishing, so no selection from this screen stays in
 * shared state.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

// MerchandiseTransferSelectListActivity: close click -> reset state and finish
class SelectListCloseListener implements View.OnClickListener {
    final MerchandiseTransferSelectListActivity activity;

    SelectListCloseListener(MerchandiseTransferSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseActivity.perSelectedSerialIds = null;
        BaseActivity.snJSONArrayPerMerchandise = null;
        activity.finish();
    }
}
