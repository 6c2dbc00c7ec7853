/*
 * Opens the device's SMS composer prefilled with the contact's name, contact person and the phone
 * captured at construction, one item per line.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;

class SmsShareClickListener implements View.OnClickListener{
    private final CustomSupplierDetailActivity activity;
    private final String phone;

    SmsShareClickListener(CustomSupplierDetailActivity activity, String phone){
        this.activity = activity;
        this.phone = phone;
    }
    @Override
    public void onClick(View v) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.putExtra("sms_body", "名称： " + activity.clientName + "\n联系人：" + activity.linkMan + "\n联系电话："
                + phone);
        // ACTION_VIEW with the vnd.android-dir/mms-sms type targets the messaging app, and the
        // sms_body extra supplies the prefilled text.
        it.setType("vnd.android-dir/mms-sms");
        activity.startActivity(it);
    }
}
