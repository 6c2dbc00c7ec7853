/*
 * Hides the context pad, clears contextPadShowing, then dials phoneNumber directly through an
 * ACTION_CALL intent with a tel: URI, which Android allows only when the app holds the CALL_PHONE
 * permission.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallSupplierClickListener implements View.OnClickListener {
    final CustomSupplierListActivity activity;
    final String phoneNumber;

    CallSupplierClickListener(CustomSupplierListActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(View v) {
        activity.contextPad.hidden();
        activity.contextPadShowing = false;

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
        // The count goes up only after the call intent has been started.
        activity.contextPadButtonCount++;
    }
}
