package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

// TransferAddActivity: save click -> validateForm
class AddSaveListener implements View.OnClickListener {
    final TransferAddActivity activity;

    AddSaveListener(TransferAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before validation so validateForm sees a pending submit.
        activity.isSaving = true;
        activity.saveService();
    }
}
