package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

class TransferListRefreshListener implements View.OnClickListener {
        final TransferListActivity activity;

        TransferListRefreshListener(TransferListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Clears all search conditions, not only the text box.
            this.activity.resetFilters();
        }
    }
