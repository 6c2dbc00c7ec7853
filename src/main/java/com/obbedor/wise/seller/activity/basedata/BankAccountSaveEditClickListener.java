/*
 * Switches the bank account save screen from detail view to edit mode when its edit control is
 * tapped. It clears the activity's isDetailMode, sets pageMode to 2, shows or hides rows by
 * account type, retitles the title bar, makes the fields editable and replaces the right title
 * button with a save button. That button's BankAccountSaveFinishClickListener keeps this listener
 * and submits through the same activity.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class BankAccountSaveEditClickListener implements View.OnClickListener {

    final BankAccountSaveActivity activity;

    BankAccountSaveEditClickListener(BankAccountSaveActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // While IsCanEditData is false, only a toast is shown and nothing changes.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
            return;
        }
        activity.isDetailMode = false;
        // accountType 0 shows the delete row; any other type hides the default-account rows, the
        // stop rows and the total amount row instead, and leaves deleteLayout as it was.
        if (activity.accountType == 0) {
            activity.deleteLayout.setVisibility(View.VISIBLE);
        } else {
            View btn1 = activity.findViewById(R.id.ll_default_line);
            btn1.setVisibility(View.GONE);
            View btn2 = activity.findViewById(R.id.ll_default);
            btn2.setVisibility(View.GONE);
            View btn3 = activity.findViewById(R.id.stop_top_line);
            btn3.setVisibility(View.GONE);
            View btn4 = activity.findViewById(R.id.stop_line);
            btn4.setVisibility(View.GONE);
            View btn5 = activity.findViewById(R.id.total_Amt);
            btn5.setVisibility(View.GONE);
        }
        activity.titleBar.setTitle("编辑账户");
        activity.pageMode = 2;
        TextView labelView = (TextView) activity.findViewById(R.id.is_state_label);
        // The state label is reset to a fixed text, whatever the stored state was.
        labelView.setText("开启");
        // Shows the stored branch in the branch dropdown after the label is reset.
        activity.storesDropDown.setText(activity.branchName, true);
        // Fields are made editable first, so clearEmptyFields and updateInitAmtVisibility then
        // work on the edit form.
        activity.setUIEditable(true);
        activity.clearEmptyFields();
        // This listener is passed in so the save button can reach the activity through its
        // activity field.
        activity.titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new BankAccountSaveFinishClickListener(this), "保存");
        activity.updateInitAmtVisibility();
    }
}
