/*
 * Starts CustomSupplierDetailActivity by explicit class from the select list, passing the
 * activity's isCustom flag as the is_custom extra; no edit-lock or permission check runs first.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;

class OpenNewSupplierDetailListener implements View.OnClickListener {
    final CustomSupplierSelectListActivity activity;

    OpenNewSupplierDetailListener(CustomSupplierSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CustomSupplierDetailActivity.class);
        intent.putExtra("is_custom", activity.isCustom);
        activity.startActivity(intent);
    }
}
