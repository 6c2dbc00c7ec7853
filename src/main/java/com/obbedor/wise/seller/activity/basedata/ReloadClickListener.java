/*
 * Click handler that reloads the merchandise list by calling reLoad, leaving the current search
 * key and filters as they are.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final MerchandiseListActivity activity;

    ReloadClickListener(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.reLoad();
    }
}
