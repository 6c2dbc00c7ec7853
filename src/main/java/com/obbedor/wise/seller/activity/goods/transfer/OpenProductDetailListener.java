/*
 * Click listener that opens the screen registered for the transferSNDisplayListActivity action,
 * passing the detail product activity's product and business identifiers and its isOpenIo flag as
 * extras.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;

class OpenProductDetailListener implements View.OnClickListener {
            final TransferDetailProductActivity activity;

    OpenProductDetailListener(TransferDetailProductActivity activity) {
        this.activity = activity;
    }

    @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent
                        .setAction(ActivityClassNames.transferSNDisplayListActivity);
                // The extra keys must match the ones the receiving screen reads; a renamed key
                // arrives there as missing.
                intent.putExtra("ProductId", this.activity.productId);
                intent.putExtra("BusiDetailId", this.activity.busiDetailId);
                intent.putExtra("BusiId", this.activity.busiId);
                intent.putExtra("IsOpenIO", this.activity.isOpenIo);
                // The intent is started from the static BaseActivity.baseAct rather than from the
                // listener's own activity.
                BaseActivity.baseAct.startActivity(intent);
            }
        }
