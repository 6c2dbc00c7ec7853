/*
 * Puts the branch save screen into edit mode on a tap. Fields become editable, the title changes,
 * editMode becomes 2, empty fields are cleared, the right title button becomes a save button and
 * the delete button is shown.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class BranchSaveEditClickListener implements View.OnClickListener {

    final BranchSaveActivity activity;

    BranchSaveEditClickListener(BranchSaveActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // While IsCanEditData is false, only a toast is shown and the screen stays read-only.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
            return;
        }
        activity.setEditable(true);
        activity.titleBar.setTitle("编辑门店");
        activity.editMode = 2;
        activity.clearEmptyFields();
        // The new button's listener keeps this listener and reaches the activity through it to
        // call saveBranch.
        activity.titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new BranchSaveFinishClickListener(this), "保存");
        activity.deleteButton.setVisibility(View.VISIBLE);
    }
}
