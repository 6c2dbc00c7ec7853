/*
 * Search button in the running list title bar, with the same two-step behaviour as the editor
 * action listener.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

/**
 * 搜索按钮：搜索框已显示时按关键字查询，否则显示搜索框
 */
class RunningListSearchClickListener implements View.OnClickListener {
    final RunningListActivity activity;

    RunningListSearchClickListener(RunningListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        if(activity.titleBar.getSearchIsShow()) {
            // The search text is copied to searchValue and queryMode is set to "1" before reLoad,
            // replacing the "2" set by the all-type button.
            activity.searchValue = activity.titleBar.getSearchValue();
            activity.queryMode = "1";
            activity.reLoad();
        } else {
            activity.titleBar.showSearchCondition(true, "单据编号/往来单位名称");
        }
    }
}
