package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.DateUtils;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import java.util.Date;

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
            activity.isDetailMode = false;
            activity.operateType = 2;
            // Order matters: the save layout must be set before initEditViews binds its views.
            // inPageTime then stamps when editing began.
            activity.setContentView(R.layout.custom_supplier_save);
            activity.initEditViews();
            activity.inPageTime = DateUtils.formatDate(new Date());
        }
    }
}
