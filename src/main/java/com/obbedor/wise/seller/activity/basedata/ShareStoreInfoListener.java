/*
 * Shares a branch's store name, contact and phone by opening an SMS composer with a prefilled
 * text, using values fixed when the listener was created.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

class ShareStoreInfoListener implements View.OnClickListener {
    final BranchSaveActivity activity;
    final String storeName;
    final String contactName;
    final String contactPhone;

    ShareStoreInfoListener(BranchSaveActivity activity, String storeName, String contactName, String contactPhone) {
        this.activity = activity;
        this.storeName = storeName;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
    }

    @Override
    public void onClick(View v) {
        Intent itInvite = new Intent(Intent.ACTION_VIEW);
        itInvite.putExtra("sms_body", "门店名称： " + storeName + "\n联系人：" + contactName + "\n" +
                "联系电话：" + contactPhone);
        // ACTION_VIEW with the vnd.android-dir/mms-sms type targets the SMS composer, which takes
        // sms_body as its draft; a null field appears as the text "null".
        itInvite.setType("vnd.android-dir/mms-sms");
        activity.startActivity(itInvite);
    }
}
