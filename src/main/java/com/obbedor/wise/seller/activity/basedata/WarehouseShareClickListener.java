/*
 * Share handler that opens the messaging app with prefilled text built from the warehouse name
 * field, warehouseLink and warehouseTel, each on its own line.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

class WarehouseShareClickListener implements View.OnClickListener {
    final WarehouseSaveActivity activity;

    WarehouseShareClickListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", "仓库名称： " + activity.warehouseNameEdit.getText().toString()
                + "\n联系人：" + activity.warehouseLink + "\n联系电话：" + activity.warehouseTel);

        // The type vnd.android-dir/mms-sms sends the intent to the system SMS composer, which
        // reads sms_body as the prefilled message.
        smsIntent.setType("vnd.android-dir/mms-sms");
        activity.startActivity(smsIntent);
    }
}
