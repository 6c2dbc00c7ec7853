/*
 * Click handler that dismisses only the Dialog passed to its constructor, so each dialog needs its
 * own instance of this listener.
 */
package com.obbedor.wise.seller.activity.common;

import android.app.Dialog;
import android.view.View;

class CommonSelectDismissListener implements View.OnClickListener {
    final CommonSelectActivity activity;
    final Dialog dialog;

    CommonSelectDismissListener(CommonSelectActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
