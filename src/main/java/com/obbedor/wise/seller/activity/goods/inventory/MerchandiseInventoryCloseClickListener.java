/*
 * Close button of the merchandise select list. It clears the two static selection fields shared
 * through BaseActivity and then finishes the activity.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class MerchandiseInventoryCloseClickListener implements View.OnClickListener {
    MerchandiseInventoryCloseClickListener(MerchandiseInventorySelectListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Static fields outlive the activity, so they are nulled before finish to keep this
        // selection from reaching later screens.
        BaseActivity.perSelectedSerialIds = null;
        BaseActivity.snJSONArrayPerMerchandise = null;
        activity.finish();
    }

    final MerchandiseInventorySelectListActivity activity;
}
