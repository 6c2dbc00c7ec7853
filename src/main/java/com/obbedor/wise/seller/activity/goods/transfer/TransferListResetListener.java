/*
 * Click listener that clears the list filters by calling the list activity's resetFilters; it
 * keeps no state beyond that activity reference.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

class TransferListResetListener implements View.OnClickListener {
        final TransferListActivity activity;

        TransferListResetListener(TransferListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.resetFilters();
        }
    }
