/*
 * Calls the activity's saveService on each click, with no permission check or confirmation of its
 * own.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

/**
 * 保存按钮点击事件监听器
 */
class IncomeAndPaySaveClickListener implements View.OnClickListener {
    final IncomeAndPaySaveActivity activity;

    IncomeAndPaySaveClickListener(IncomeAndPaySaveActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        activity.saveService();
    }
}
