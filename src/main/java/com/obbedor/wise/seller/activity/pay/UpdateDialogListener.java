/*
 * Dialog click handler that opens an update download address through an ACTION_VIEW intent and
 * then exits the application.
 */
package com.obbedor.wise.seller.activity.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obbedor.app.core.activity.BaseActivity;

class UpdateDialogListener implements DialogInterface.OnClickListener {
    final ProductPayActivity.SysClientJsImpl jsImpl;

    UpdateDialogListener(ProductPayActivity.SysClientJsImpl jsImpl) {
        this.jsImpl = jsImpl;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String updateUrl = "http://download.example/als";

        // When the static nowUpdateVersion equals 1, the second address is used; any other value
        // keeps the default.
        if (1 == ProductPayActivity.nowUpdateVersion) {
            updateUrl = "http://download.example/a";
        }
        Uri uri = Uri.parse(updateUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        jsImpl.activity.startActivity(it);

        // The view intent is handed to startActivity before the application is shut down.
        BaseActivity.exitSystem();
    }
}
