/*
 * Click handler whose only action is calling confirmExit on the return-adding activity it holds.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

class ReturnAddActionListener implements View.OnClickListener {

    final PurchasedReturnAddActivity activity;

    ReturnAddActionListener(PurchasedReturnAddActivity activity) {
        this.activity = activity;
    }

    public void onClick(View arg0) {
        activity.confirmExit();
    }
}
