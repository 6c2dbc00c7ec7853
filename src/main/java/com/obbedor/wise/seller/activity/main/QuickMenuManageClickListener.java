/*
 * Opens ManageQuickMenuActivity through an explicit intent that is built and started from the
 * shared BaseActivity.baseContext rather than from the held activity.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class QuickMenuManageClickListener implements View.OnClickListener {
    final MainActivity activity;

    QuickMenuManageClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        it.setClass(BaseActivity.baseContext, ManageQuickMenuActivity.class);
        BaseActivity.baseContext.startActivity(it);
    }
}
