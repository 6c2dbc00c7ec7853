/*
 * Click listener that empties the list activity's search field et_key; any text watcher on that
 * field then sees the empty text and reacts to it.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

class ClearSearchListener implements View.OnClickListener {
            final TransferListActivity activity;

    ClearSearchListener(TransferListActivity activity) {
        this.activity = activity;
    }

    @Override
            public void onClick(View v) {
                this.activity.et_key.setText("");
            }
        }
