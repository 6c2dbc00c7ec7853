/*
 * Click handler for the profit tip popup's action. It starts the balance screen through an
 * implicit intent keyed by action name, then dismisses the main activity's profitTipDialog.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class MainPopupActionListener implements View.OnClickListener {
    final MainActivity activity;
    MainPopupActionListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.balanceActivity);
        activity.startActivity(intent);
        activity.profitTipDialog.dismiss(); // 关闭
    }
}
