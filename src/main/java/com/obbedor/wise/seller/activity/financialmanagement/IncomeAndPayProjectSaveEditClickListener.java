/*
 * Edit button on the project screen: it checks the edit permission, then changes the title, clears
 * isViewMode and installs a save button whose handler calls the activity's saveService.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

/**
 * 编辑按钮：切换为编辑模式，并把标题栏按钮换成保存
 */
class IncomeAndPayProjectSaveEditClickListener implements View.OnClickListener {
    final IncomeAndPayProjectSaveActivity activity;

    IncomeAndPayProjectSaveEditClickListener(IncomeAndPayProjectSaveActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        // Editing is refused while IsCanEditData is false, leaving the title and buttons untouched.
        if(!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
            return;
        }
        activity.titleBar.setTitle("编辑项目");
        activity.isViewMode = false;
        // The new button's handler keeps this listener and reaches the activity through its
        // activity field.
        activity.titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new IncomeAndPayProjectSaveTitleFinishClickListener(IncomeAndPayProjectSaveEditClickListener.this), "保存");

        // updateViewState is called last, after the title, mode flag and right button have all
        // changed.
        activity.updateViewState();
    }
}
