/*
 * Back-style click handler that closes the merchandise model selection screen.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener {
    final MerchandiseModelSelectListActivity activity;

    FinishClickListener(MerchandiseModelSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // No result is set in this listener before finishing, so the caller receives whatever the
        // activity set earlier, if anything.
        activity.finish();
    }
}
