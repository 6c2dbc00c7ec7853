/*
 * Sends a tap on one of the four opening-balance entries (product, client, supplier, account) to
 * its list screen. The tapped view's id selects the intent action, and the intent is started
 * through the shared BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.activity.init;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.R;

/** 期初建账列表项点击监听 */
class BeginningDataItemClickListener implements View.OnClickListener {
    final BeginningDataQueryActivity activity;
    BeginningDataItemClickListener(BeginningDataQueryActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        if (v.getId() == R.id.init_product) {
            intent.setAction(ActivityClassNames.initProductListActivity);
        } else if (v.getId() == R.id.init_client) {
            intent.setAction(ActivityClassNames.initReceiveListActivity);
        } else if (v.getId() == R.id.init_supplier) {
            intent.setAction(ActivityClassNames.initPayListActivity);
        } else if (v.getId() == R.id.init_account) {
            intent.setAction(ActivityClassNames.initAccountListActivity);
        }
        // If the id matches none of the four entries, the intent still starts, but with no action
        // set.
        BaseActivity.baseAct.startActivity(intent);
    }
}
