package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.JoyinWiseApplication;

class BatchStartClickListener implements View.OnClickListener {
    final BatchIOOutActivity activity;

    BatchStartClickListener(BatchIOOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Submits only while isOnline() is true. Otherwise it shows the offline toast and
        // sends nothing.
        if (!JoyinWiseApplication.isOnline()) {
            AndroidUtil.showToast(this.activity, "离线状态下不能进行批量出库", 0);
        } else {
            this.activity.submitBatchOut();
        }
    }
}
