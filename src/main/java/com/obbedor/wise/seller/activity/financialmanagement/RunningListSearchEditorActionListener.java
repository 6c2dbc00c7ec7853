/*
 * Runs the running list search from the keyboard's action key, in the same two steps as the search
 * button.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 输入法搜索动作：搜索框已显示时按关键字查询，否则显示搜索框
 */
class RunningListSearchEditorActionListener implements TextView.OnEditorActionListener {
    final RunningListActivity activity;

    RunningListSearchEditorActionListener(RunningListActivity activity_) {
        activity = activity_;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // actionId and event are not checked, so any editor action triggers this.
        if(activity.titleBar.getSearchIsShow()) {
            activity.searchValue = activity.titleBar.getSearchValue();
            activity.queryMode = "1";
            activity.reLoad();
        } else {
            activity.titleBar.showSearchCondition(true, "单据编号/往来单位名称");
        }
        // Returning false reports the action as not consumed, so TextView's default handling for
        // it still runs.
        return false;
    }
}
