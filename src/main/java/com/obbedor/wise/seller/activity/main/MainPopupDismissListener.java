/*
 * Click handler that only dismisses the main activity's profit tip dialog and leaves the user on
 * the current screen.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

class MainPopupDismissListener implements View.OnClickListener {
    final MainActivity activity;
    MainPopupDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.profitTipDialog.dismiss(); // 关闭
    }
}
