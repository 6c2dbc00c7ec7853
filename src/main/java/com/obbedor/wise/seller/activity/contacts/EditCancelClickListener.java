/*
 * Guards the edit/cancel button: when LoginActivity.IsCanEditData is false it shows a toast saying
 * the settled ledger cannot be changed, otherwise it hands the click to onEditClick.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class EditCancelClickListener implements View.OnClickListener{
    private final CustomSupplierDetailActivity activity;

    EditCancelClickListener(CustomSupplierDetailActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The static flag is read at click time, so a change after login applies on the next
        // click.
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToast(activity,
                    "当前为已结存账套，不可做任何改动", 0);
        }else{
            activity.onEditClick(v);
        }
    }
}
