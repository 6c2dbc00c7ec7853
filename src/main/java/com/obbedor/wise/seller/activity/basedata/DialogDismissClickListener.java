/*
 * View click handler built with a ProductClassActivity and a Dialog; a click on the attached view
 * dismisses that dialog and does nothing else.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

    private final ProductClassActivity activity;
    private final Dialog dialog;

    DialogDismissClickListener(ProductClassActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
