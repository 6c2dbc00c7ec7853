/*
 * Click handler that sets actionType to 0 on the merchandise save screen and then calls
 * saveMerchandise.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class InitStateClickListener implements View.OnClickListener {
    final MerchandiseSaveActivity activity;

    InitStateClickListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.actionType = 0;
        activity.saveMerchandise();
    }
}
