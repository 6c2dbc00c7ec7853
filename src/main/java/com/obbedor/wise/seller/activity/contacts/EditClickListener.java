/*
 * Forwards the edit button click to CustomSupplierDetailActivity.onEditClick, but only while the
 * static login flag allows editing; it behaves the same as the edit/cancel listener.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class EditClickListener implements View.OnClickListener{
    private final CustomSupplierDetailActivity activity;

    EditClickListener(CustomSupplierDetailActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Editing is refused while IsCanEditData is false, with the settled-ledger toast.
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToast(activity,
                    "当前为已结存账套，不可做任何改动", 0);
        }else{
            // The tapped view is passed on unchanged, so onEditClick receives the button that was
            // clicked.
            activity.onEditClick(v);
        }
    }
}
