/*
 * Builds the bill-sending intent from two sources: the contact fields and account period date of
 * OverdueListActivity, plus StartDate and OverdueDay copied from the intent that launched it.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import com.obbedor.wise.seller.activity.share.SendBillTimeActivity;

/**
 * 分享按钮：演示帐号不能分享，否则打开发送账单页面
 */
class OverdueListShareClickListener implements View.OnClickListener {
    final OverdueListActivity activity;

    OverdueListShareClickListener(OverdueListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        if(LoginActivity.login_flag) {
            // The toast's last argument is 1 here, while the edit checks elsewhere pass 0.
            AndroidUtil.showToast(activity, "当前为演示帐号，不能分享账单",1);
            return ;
        }
        Intent intent = new Intent(BaseActivity.baseAct,SendBillActivity.class);
        // StartDate is null and OverdueDay is 1 when the launch intent lacks them.
        intent.putExtra("StartDate", activity.getIntent().getStringExtra("StartDate"));
        // EndDate is the account period date, not a value taken from the launch intent.
        intent.putExtra("EndDate", activity.accountPeriodDate);
        intent.putExtra("ClientName", activity.contactName);
        intent.putExtra("ClientId", activity.contactId);
        intent.putExtra("ClientCode", activity.contactCode);
        intent.putExtra("isoverduepay", true);
        intent.putExtra("OverdueDay", activity.getIntent().getIntExtra("OverdueDay", 1));
        // RadType is fixed at 1 and isoverduepay at true.
        intent.putExtra("RadType", 1);
        // classType carries the name of SendBillTimeActivity as a string, not the Class object.
        intent.putExtra("classType", SendBillTimeActivity.class.getName());
        activity.startActivity(intent);
    }
}
