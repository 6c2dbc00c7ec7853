/*
 * Opens the merchandise editor in add mode from the list screen once two gates pass: the online
 * check and the edit-permission flag.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class MerchandiseAddClickListener implements View.OnClickListener {
    final MerchandiseListActivity activity;

    MerchandiseAddClickListener(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A false result from checkOnline ends the click with nothing opened and no toast from
        // this listener.
        if (!AppCommonHelper.checkOnline()) {
            return;
        }

        // When IsCanEditData is false, the toast says the book set is closed out and nothing opens.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
            return;
        }
        Intent it = new Intent(activity,
                MerchandiseSaveActivity.class);
        // The two string extras mark the launch as an add from this list; their keys and values
        // must match what MerchandiseSaveActivity reads.
        it.putExtra("classType",
                "AddMerchandise");
        it.putExtra("FromType", "NotFromAddProduct");
        activity.startActivity(it);
    }
}
