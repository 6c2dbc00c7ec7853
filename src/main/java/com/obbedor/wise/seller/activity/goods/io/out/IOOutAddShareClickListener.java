/*
 * Click listener on the add screen that passes the four receiving fields to the send-goods-info
 * screen, starting it through the static BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.adapter.IoInListAdapter;

/**
 * Opens the send-goods-info screen with the receiving date, address, phone and contact.
 * The detail screen sends the same four keys.
 */
class IOOutAddShareClickListener implements View.OnClickListener {
    final IOOutAddActivity activity;

    IOOutAddShareClickListener(IOOutAddActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.sendGoodsInfoActivity);
        // The values are read from the activity at click time, so any changes made on the add
        // screen before the click are included.
        intent.putExtra(IoInListAdapter.receDateKey, this.activity.receiveDate);
        intent.putExtra(IoInListAdapter.receAddressKey, this.activity.receiveAddress);
        intent.putExtra(IoInListAdapter.clientTelKey, this.activity.clientTel);
        intent.putExtra(IoInListAdapter.clientLinkKey, this.activity.clientLink);
        BaseActivity.baseAct.startActivity(intent);
    }
}
