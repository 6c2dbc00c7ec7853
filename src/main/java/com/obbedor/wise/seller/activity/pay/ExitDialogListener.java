/*
 * Dialog click handler that ends the whole application through BaseActivity.exitSystem, whichever
 * dialog button was pressed.
 */
package com.obbedor.wise.seller.activity.pay;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final ProductPayActivity.SysClientJsImpl jsImpl;

    ExitDialogListener(ProductPayActivity.SysClientJsImpl jsImpl) {
        this.jsImpl = jsImpl;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // whichButton is not checked, so every button of the dialog exits the application.
        BaseActivity.exitSystem();
    }
}
