package com.obbedor.wise.seller.activity.contacts;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class EditModeClickListener implements View.OnClickListener {
    final CustomSupplierDetailActivity activity;

    EditModeClickListener(CustomSupplierDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil
                    .showToast(activity,
                            "当前为已结存账套，不可做任何改动", Toast.LENGTH_SHORT);
        } else {
            // Edit mode replaces the whole layout. initEditView has to run after setContentView
            // because the views of the old layout are gone.
            activity.isViewMode = false;
            activity.pageMode = 2;
            activity.setContentView(R.layout.custom_supplier_save);
            activity.initEditView();
        }
    }
}
