/*
 * Opens an SMS compose screen prefilled with the contact's name, the contact person and the phone
 * number fixed at construction.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;

class ShareSmsClickListener implements View.OnClickListener {
    final CustomSupplierDetailActivity activity;

    final String phone;

    ShareSmsClickListener(CustomSupplierDetailActivity detailActivity, String telOrPhone) {
        this.activity = detailActivity;
        this.phone = telOrPhone;
    }

    @Override
    public void onClick(View v) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body",
                "名称： " + activity.clientName + "\n" +
                        "联系人：" + activity.linkMan + "\n" +
                        "联系电话：" + phone);
        // The vnd.android-dir/mms-sms type lets the VIEW intent resolve to a messaging app, which
        // uses the sms_body extra as the draft text.
        smsIntent.setType("vnd.android-dir/mms-sms");
        activity.startActivity(smsIntent);
    }
}
