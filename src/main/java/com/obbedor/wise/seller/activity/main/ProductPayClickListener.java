/*
 * Click handler that opens the product payment screen with the IsFreeUpdate extra set to true.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;

class ProductPayClickListener implements View.OnClickListener {
    final MainActivity activity;
    ProductPayClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        // The intent is built and started from the static BaseActivity context and activity, not
        // the stored MainActivity, so those statics must be set when this fires.
        intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
        intent.putExtra("IsFreeUpdate",true);
        BaseActivity.baseAct.startActivity(intent);
    }
}
